/*
 * Turns clicks on the general settings screen into navigation on the parent fragment manager, with
 * the branch fixed by the action code passed in at construction.
 */
package com.belnelix.app.ui.settings;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.belnelix.app.direct.R;

/**
 * Click handler for GeneralSettingsFragment. Action 0 pops the parent fragment manager's back stack.
 * Any other value opens DesktopWidgetHelpFragment.
 */
public final class GeneralSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final GeneralSettingsFragment fragment;

    public GeneralSettingsClickListener(GeneralSettingsFragment generalSettingsFragment, int i) {
        this.action = i;
        this.fragment = generalSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        GeneralSettingsFragment generalSettingsFragment = this.fragment;
        switch (i) {
            case 0:
                // Returns to whatever screen is below this one; popBackStack does nothing if the
                // back stack is empty.
                generalSettingsFragment.getParentFragmentManager().popBackStack();
                return;
            default:
                DesktopWidgetHelpFragment desktopWidgetHelpFragment = new DesktopWidgetHelpFragment();
                FragmentManager parentFragmentManager = generalSettingsFragment.getParentFragmentManager();
                parentFragmentManager.getClass();
                FragmentTransaction backStackRecord = parentFragmentManager.beginTransaction();
                // The help screen takes over R.id.fragmentContainer and the transaction goes on
                // the back stack unnamed, so Back brings the general settings screen back.
                backStackRecord.replace(R.id.fragmentContainer, desktopWidgetHelpFragment, null);
                backStackRecord.addToBackStack(null);
                // commit schedules the transaction on the main thread rather than running it at
                // once.
                backStackRecord.commit();
                return;
        }
    }
}
