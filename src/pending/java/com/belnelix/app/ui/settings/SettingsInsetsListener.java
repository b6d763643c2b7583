/*
 * Serves SettingsFragment as two callbacks. The first is a window-insets listener that moves the
 * footer view down by the top system-bar inset, once. The second is the result callback of an
 * activity launch: it closes the fragment's dialog on success and passes every result to the login
 * view model's Google sign-in handling.
 */
package com.belnelix.app.ui.settings;

import android.app.Dialog;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belnelix.app.ui.login.LoginViewModel;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class SettingsInsetsListener implements ActivityResultCallback, OnApplyWindowInsetsListener {
    public final SettingsFragment fragment;

    public SettingsInsetsListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        int i = SettingsFragment.INITIAL_STATE;
        view.getClass();
        // Type mask 7 is status bars, navigation bars and caption bar (1 | 2 | 4), and only its
        // top edge is used. For example, a 24 px status bar adds 24 px to the footer's top
        // padding.
        int i2 = windowInsets.getInsets(7).top;
        SettingsFragment settingsFragment = this.fragment;
        // hasPendingRefresh works as an applied-once flag here. Later inset dispatches return
        // early, so repeated insets do not keep stacking padding.
        if (settingsFragment.hasPendingRefresh) {
            return windowInsets;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) settingsFragment.binding.footerView;
        ConstraintLayout constraintLayout2 = (ConstraintLayout) settingsFragment.binding.footerView;
        // The current padding is read back and only the top is increased, which keeps left, right
        // and bottom as they were.
        constraintLayout.setPadding(constraintLayout2.getPaddingLeft(), constraintLayout2.getPaddingTop() + i2, constraintLayout2.getPaddingRight(), constraintLayout2.getPaddingBottom());
        settingsFragment.hasPendingRefresh = true;
        return windowInsets;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult resultData = (ActivityResult) obj;
        int i = SettingsFragment.INITIAL_STATE;
        resultData.getClass();
        int i2 = resultData.getResultCode();
        SettingsFragment settingsFragment = this.fragment;
        // -1 is Activity.RESULT_OK. Only then is the dialog dismissed and cleared. The view model
        // call below runs for every result code, including cancellation.
        if (i2 == -1) {
            Dialog dialog = settingsFragment.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            settingsFragment.dialog = null;
        }
        ((LoginViewModel) settingsFragment.loginViewModel.getValue()).handleGoogleSignInResult(resultData);
    }
}
