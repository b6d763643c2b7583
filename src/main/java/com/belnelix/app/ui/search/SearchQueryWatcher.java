/*
 * Reacts to each edit of the search field by trimming the text, showing the clear button only for
 * a non-empty query, and passing that query to the view model's search.
 */
package com.belnelix.app.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.belnelix.app.direct.databinding.FragmentSearchBinding;


public final class SearchQueryWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public SearchQueryWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String string;
        String string2;
        if (s == null || (string = s.toString()) == null || (string2 = kotlin.text.StringsKt.trim((CharSequence) string).toString()) == null) {
            // Null text becomes the empty string, so search gets a non-null query; "  ab " becomes
            // "ab", while "   " becomes "" and hides the clear button.
            string2 = "";
        }
        FragmentSearchBinding binding = this.fragment.getBinding();
        ((ImageView) binding.clearButton).setVisibility(string2.length() > 0 ? 0 : 8);
        this.fragment.getViewModel().search(string2);
    }
}
