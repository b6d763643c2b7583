/*
 * Key listener that turns Enter in the result screen's search field into match navigation: Enter
 * steps forward and Shift+Enter steps back.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.KeyEvent;
import android.view.View;

public final class EnterKeyListener implements View.OnKeyListener {
    public final RecordingResultFragment fragment;

    public EnterKeyListener(RecordingResultFragment searchEditText) {
        this.fragment = searchEditText;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        RecordingResultFragment fragment = this.fragment;
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        // Only the key-down of Enter is handled, and not while text is being composed, so key-up
        // and every other key return false.
        if (keyCode != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN || fragment.isComposingText()) {
            return false;
        }
        if (!fragment.matchPositions.isEmpty()) {
            fragment.moveToMatch(keyEvent.isShiftPressed() ? -1 : 1);
        }
        return true;
    }
}
