/*
 * One object serves RecordingResultFragment as both its window-insets listener and its
 * activity-result callback, and hands each event to the fragment.
 */
package com.belnelix.app.ui.recordingresult;

import android.app.Dialog;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FragmentCallbacks implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final RecordingResultFragment fragment;

    public FragmentCallbacks(RecordingResultFragment recordingResultFragment) {
        this.fragment = recordingResultFragment;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        this.fragment.applyInsets(insets);
        // The insets go back unchanged, so they are not consumed here.
        return insets;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        // -1 is Activity.RESULT_OK
        if (activityResult.getResultCode() == -1) {
            Dialog dialog = fragment.pendingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            fragment.pendingDialog = null;
        }
        // Every result, successful or not, is passed to handleGoogleSignInResult.
        fragment.getLoginViewModel().handleGoogleSignInResult(activityResult);
    }
}
