/*
 * Runs one of two sign-in entry points as a Kotlin no-argument callback, chosen by the action
 * code. Code 0 starts Google sign-in, and any other value opens the email login screen. invoke
 * returns Unit on both paths, so callers get no result back.
 */
package com.belnelix.app.ui.settings;

import androidx.fragment.app.FragmentActivity;

import com.belnelix.app.ui.login.EmailLoginFragment;
import com.belnelix.app.ui.login.LoginViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsLoginAction implements Function0 {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsLoginAction(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.fragment = settingsFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.action;
        Unit unit = Unit.INSTANCE;
        SettingsFragment settingsFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = SettingsFragment.INITIAL_STATE;
                FragmentActivity activity = settingsFragment.getActivity();
                // Building the Google sign-in intent needs the host activity. If the fragment is
                // detached and getActivity is null, the call returns without launching anything.
                if (activity != null) {
                    settingsFragment.activityResultLauncher.launch(settingsFragment.getLoginViewModel().getGoogleSignInIntent(activity));
                }
                return unit;
            default:
                int i3 = SettingsFragment.INITIAL_STATE;
                // Email login replaces the settings screen through the same replaceFragment helper
                // used by the settings rows.
                SettingsFragment.replaceFragment(settingsFragment, new EmailLoginFragment());
                return unit;
        }
    }
}
