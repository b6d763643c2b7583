package com.belnelix.app.ui.search;

import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.d1;

/**
 * One listener class serves two buttons. The action value passed at construction picks the
 * behaviour.
 */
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
            d1 binding = this.fragment.binding;
            Editable text = ((EditText) binding.i).getText();
            if (text != null) {
                text.clear();
            }
            // Refocusing after the clear leaves the field ready for a new query.
            d1 focusBinding = this.fragment.binding;
            ((EditText) focusBinding.i).requestFocus();
        } else {
            // The keyboard is hidden first, while the EditText still has a window token.
            // requireContext throws if the fragment is detached.
            Object systemService = this.fragment.requireContext().getSystemService("input_method");
            InputMethodManager imm = (InputMethodManager) systemService;
            d1 binding = this.fragment.binding;
            imm.hideSoftInputFromWindow(((EditText) binding.i).getWindowToken(), 0);
            this.fragment.getParentFragmentManager().popBackStack();
        }
    }
}
