package com.belnelix.app.ui.recordingresult;

import android.app.Dialog;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

public final class FragmentCallbacks implements ActivityResultCallback, w0.r_2 {
    public final RecordingResultFragment fragment;

    public FragmentCallbacks(RecordingResultFragment recordingResultFragment) {
        this.fragment = recordingResultFragment;
    }

    /**
     * The insets are returned unchanged after the fragment applies them.
     */
    @Override
    public w0.i1_2 m(View view, w0.i1_2 insets) {
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        this.fragment.applyInsets(insets);
        return insets;
    }

    @Override
    public void onActivityResult(Object obj) {
        d.a_2 activityResult = (d.a_2) obj;
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        // -1 is Activity.RESULT_OK
        if (activityResult.c == -1) {
            Dialog dialog = fragment.pendingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            fragment.pendingDialog = null;
        }
        // Every result, cancelled or not, still reaches the login view model.
        fragment.getLoginViewModel().handleGoogleSignInResult(activityResult);
    }
}
