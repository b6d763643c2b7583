/*
 * Holds one deferred action for the recording result screen and performs it in run. Kind 3
 * smoothly scrolls the RecyclerView in e to the adapter position of the
 * SummaryTranslationLineMatch in h. Every other kind treats e as a RecordingResultFragment and h
 * as an EditText, and asks the input method to show the soft keyboard for that field. The three
 * fields are fixed at construction, and a kind paired with objects of other types fails with
 * ClassCastException when run.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Runs one of the result screen's posted actions, chosen by kind c on target e with argument h.
 */
public final class RecordingResultRunnable implements Runnable {
    public final int c;
    public final Object e;
    public final Object h;

    public RecordingResultRunnable(int kind, Object target, Object argument) {
        this.c = kind;
        this.e = target;
        this.h = argument;
    }

    @Override
    public final void run() {
        InputMethodManager imm;
        switch (this.c) {
            case 3:
                SummaryTranslationLineMatch lineMatch = (SummaryTranslationLineMatch) this.h;
                ((RecyclerView) this.e).smoothScrollToPosition(lineMatch.adapterPosition);
                return;
            default:
                RecordingResultFragment fragment = (RecordingResultFragment) this.e;
                EditText editText = (EditText) this.h;
                // requireContext throws if the fragment is not attached. A service of the wrong
                // type is skipped instead of cast.
                Object systemService = fragment.requireContext().getSystemService("input_method");
                if (systemService instanceof InputMethodManager) {
                    imm = (InputMethodManager) systemService;
                } else {
                    imm = null;
                }
                // A null service fails the instanceof test above, so imm stays null and no
                // keyboard is requested.
                if (imm != null) {
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    imm.showSoftInput(editText, 1);
                    return;
                }
                return;
        }
    }
}
