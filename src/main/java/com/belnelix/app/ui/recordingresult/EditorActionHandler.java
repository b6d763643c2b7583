/*
 * Editor action listener shared by two screens, with kind choosing which one: 0 casts the held
 * fragment to RecordingResultFragment and any other value casts it to SearchFragment, so the
 * fragment passed in must match the kind or the cast throws. On the result screen a search or done
 * action steps to the next match. On the search screen a search action sends the trimmed query to
 * the view model.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelix.app.ui.base.BaseFragment;
import com.belnelix.app.ui.search.SearchFragment;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int $kind;
    public final BaseFragment fragment;

    public EditorActionHandler(BaseFragment baseFragment, int kind) {
        this.$kind = kind;
        this.fragment = baseFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.$kind) {
            case 0:
                RecordingResultFragment resultFragment = (RecordingResultFragment) this.fragment;
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                // Other action ids return false, so the editor's default handling runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // While text is still being composed, the action is left to the editor.
                if (resultFragment.isComposingText()) {
                    return false;
                }
                // Returns true even with no matches, so the action is consumed without moving.
                if (!resultFragment.matchPositions.isEmpty()) {
                    resultFragment.moveToMatch(1);
                }
                return true;
            default:
                SearchFragment searchFragment = (SearchFragment) this.fragment;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    com.belnelix.app.direct.databinding.FragmentSearchBinding s = searchFragment.getBinding();
                    String query = kotlin.text.StringsKt.trim((CharSequence) ((EditText) s.searchEditText).getText().toString()).toString();
                    searchFragment.getViewModel().search(query);
                    return true;
                }
                return false;
        }
    }
}
