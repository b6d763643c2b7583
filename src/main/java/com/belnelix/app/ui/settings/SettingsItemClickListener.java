/*
 * Dispatches the rows of the main settings screen through one listener class, using an integer
 * action code fixed when each listener is created. There are four kinds of outcome. Some codes
 * open WebViewActivity on a fixed page with a localized title, and some start PricingActivity.
 * Others swap in another settings screen. The rest act locally: they pop the back stack, show the
 * fragment's confirm dialog or copy a download link. Most screen swaps go through
 * SettingsFragment.replaceFragment. The user center is the exception: it builds its own
 * transaction with a named back-stack entry.
 */
package com.belnelix.app.ui.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.payment.PricingActivity;
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment;
import com.belnelix.app.ui.usercenter.UserCenterFragment;
import com.belnelix.app.ui.web.WebViewActivity;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsItemClickListener(SettingsFragment settingsFragment, int i) {
        this.action = i;
        this.fragment = settingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        SettingsFragment settingsFragment = this.fragment;
        // Codes 4, 6, 7 and 9 do the same thing and start PricingActivity. Any code outside 0 to
        // 13 opens AboutFragment.
        switch (i) {
            case 0:
                int i2 = SettingsFragment.INITIAL_STATE;
                WebViewActivity.Companion companion = WebViewActivity.Companion;
                Context requireContext = settingsFragment.requireContext();
                requireContext.getClass();
                // The page title comes from a string resource, while the address is fixed.
                // newIntent builds the launch intent from the context, the title and the address.
                String string = settingsFragment.getString(R.string.settings_terms_of_service);
                string.getClass();
                companion.getClass();
                settingsFragment.startActivity(WebViewActivity.Companion.newIntent(requireContext, string, "https://app.example/terms-of-service"));
                return;
            case 1:
                int i3 = SettingsFragment.INITIAL_STATE;
                WebViewActivity.Companion companion2 = WebViewActivity.Companion;
                Context requireContext2 = settingsFragment.requireContext();
                requireContext2.getClass();
                String string2 = settingsFragment.getString(R.string.settings_privacy_policy);
                string2.getClass();
                companion2.getClass();
                settingsFragment.startActivity(WebViewActivity.Companion.newIntent(requireContext2, string2, "https://app.example/privacy-policy"));
                return;
            case 2:
                int i4 = SettingsFragment.INITIAL_STATE;
                // Uses the same confirm dialog that SettingsFlowCollector shows when a
                // ShowConfirmDialog event arrives.
                settingsFragment.showConfirmDialog();
                return;
            case 3:
                int i5 = SettingsFragment.INITIAL_STATE;
                UserCenterFragment userCenterFragment = new UserCenterFragment();
                FragmentManager parentFragmentManager = settingsFragment.getParentFragmentManager();
                parentFragmentManager.getClass();
                FragmentTransaction backStackRecord = parentFragmentManager.beginTransaction();
                backStackRecord.replace(R.id.fragmentContainer, userCenterFragment, null);
                // Unlike the replaceFragment paths, this entry is named "user_center", so the back
                // stack can later be popped to it by that name.
                backStackRecord.addToBackStack("user_center");
                backStackRecord.commit();
                return;
            case 4:
                int i6 = SettingsFragment.INITIAL_STATE;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), (Class<?>) PricingActivity.class));
                return;
            case 5:
                int i7 = SettingsFragment.INITIAL_STATE;
                // The "clipboard" service name is what makes the ClipboardManager cast below
                // valid.
                Object systemService = settingsFragment.requireContext().getSystemService("clipboard");
                systemService.getClass();
                ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("mac_download", "https://app.example/download"));
                Context requireContext3 = settingsFragment.requireContext();
                requireContext3.getClass();
                String string3 = settingsFragment.getString(R.string.settings_countdown_mac_link_copied);
                string3.getClass();
                // The confirmation uses a custom toast. The centered layout is inflated with no
                // parent and its toastText view gets the message. Duration 0 is
                // Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER with zero offset.
                View inflate = LayoutInflater.from(requireContext3).inflate(R.layout.view_centered_toast, null);
                ((TextView) inflate.findViewById(R.id.toastText)).setText(string3);
                Toast toast = new Toast(requireContext3.getApplicationContext());
                toast.setDuration(0);
                toast.setView(inflate);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            case 6:
                int i8 = SettingsFragment.INITIAL_STATE;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), (Class<?>) PricingActivity.class));
                return;
            case 7:
                int i9 = SettingsFragment.INITIAL_STATE;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), (Class<?>) PricingActivity.class));
                return;
            case 8:
                int i10 = SettingsFragment.INITIAL_STATE;
                // Leaves the settings screen by popping the parent fragment manager's back stack.
                settingsFragment.getParentFragmentManager().popBackStack();
                return;
            case 9:
                int i11 = SettingsFragment.INITIAL_STATE;
                settingsFragment.startActivity(new Intent(settingsFragment.requireContext(), (Class<?>) PricingActivity.class));
                return;
            case 10:
                int i12 = SettingsFragment.INITIAL_STATE;
                // Codes 10, 11 and 12 open the general, transcription and summary-template screens
                // by handing the host fragment and the new screen to replaceFragment.
                SettingsFragment.replaceFragment(settingsFragment, new GeneralSettingsFragment());
                return;
            case 11:
                int i13 = SettingsFragment.INITIAL_STATE;
                SettingsFragment.replaceFragment(settingsFragment, new TranscriptionSettingsFragment());
                return;
            case 12:
                int i14 = SettingsFragment.INITIAL_STATE;
                SettingsFragment.replaceFragment(settingsFragment, new SummaryTemplateListFragment());
                return;
            case 13:
                int i15 = SettingsFragment.INITIAL_STATE;
                WebViewActivity.Companion companion3 = WebViewActivity.Companion;
                Context requireContext4 = settingsFragment.requireContext();
                requireContext4.getClass();
                String string4 = settingsFragment.getString(R.string.settings_contact_us);
                string4.getClass();
                companion3.getClass();
                // Contact follows the same pattern as terms and privacy: a localized title plus a
                // fixed web address.
                settingsFragment.startActivity(WebViewActivity.Companion.newIntent(requireContext4, string4, "https://app.example/contact/"));
                return;
            default:
                int i16 = SettingsFragment.INITIAL_STATE;
                // Every unmatched code, negative values included, ends here.
                SettingsFragment.replaceFragment(settingsFragment, new AboutFragment());
                return;
        }
    }
}
