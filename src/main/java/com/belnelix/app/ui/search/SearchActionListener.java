/*
 * Handles two click actions of the search screen, chosen by the int given at construction: reset
 * the query field, or dismiss the keyboard and pop the fragment off its parent's back stack.
 */
package com.belnelix.app.ui.search;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belnelix.app.direct.databinding.FragmentSearchBinding;

public final class SearchActionListener implements View.OnClickListener {
    public final int action;
    public final SearchFragment fragment;

    public SearchActionListener(SearchFragment fragment, int type) {
        this.action = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        int i = this.action;
        // 0 clears the query; any other action hides the keyboard and leaves the screen
        if (i == 0) {
            FragmentSearchBinding binding = this.fragment.getBinding();
            Editable text = ((EditText) binding.searchEditText).getText();
            if (text != null) {
                text.clear();
            }
            // Focus returns to the field so the user can type a new query straight away.
            FragmentSearchBinding focusBinding = this.fragment.getBinding();
            ((EditText) focusBinding.searchEditText).requestFocus();
        } else {
            Object systemService = this.fragment.requireContext().getSystemService("input_method");
            InputMethodManager imm = (InputMethodManager) systemService;
            FragmentSearchBinding binding = this.fragment.getBinding();
            // The keyboard is hidden with the field's window token before the pop, while the field
            // is still part of the screen.
            imm.hideSoftInputFromWindow(((EditText) binding.searchEditText).getWindowToken(), 0);
            this.fragment.getParentFragmentManager().popBackStack();
        }
    }
}
