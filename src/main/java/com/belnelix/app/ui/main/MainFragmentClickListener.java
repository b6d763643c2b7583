/*
 * One click listener class serves many MainFragment buttons and chooses its behaviour by the
 * action code fixed at construction. The actions open settings, search, sort, pricing, the
 * recording flows and tab switches, mostly by calling back into the fragment or its MainViewModel.
 * Codes 0 to 9 are explicit; any other code opens the recording-source option dialog.
 */
package com.belnelix.app.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.dialog.OptionDialog;
import com.belnelix.app.ui.dialog.SortOptionsDialog;
import com.belnelix.app.ui.payment.PricingActivity;
import com.belnelix.app.ui.search.SearchFragment;

import com.belnelix.app.direct.databinding.FragmentMainBinding;
import io.sentry.Sentry;

import java.util.Objects;
import com.belnelix.app.core.LocalizedStrings;

public final class MainFragmentClickListener implements View.OnClickListener {
   public final int action;
   public final MainFragment fragment;

   public MainFragmentClickListener(MainFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      MainFragment fragment = this.fragment;
      switch (action) {
      case 0: {
         int state = MainFragment.DEFAULT_STATE;
         fragment.openSettings();
         return;
      }
      case 1: {
         int state = MainFragment.DEFAULT_STATE;
         try {
            // Thrown and caught at once: the catch opens search (nothing goes to Sentry).
            throw new Exception("test demo uses Sentry! :)");
         } catch (Exception exception) {
            // Search replaces whatever is in fragmentContainer and is added to the back stack, so
            // Back returns to this screen.
            SearchFragment searchFragment = new SearchFragment();
            FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
            FragmentTransaction transaction = parentFragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, searchFragment, null);
            transaction.addToBackStack(null);
            transaction.commit();
            return;
         }
      }
      case 2: {
         int state = MainFragment.DEFAULT_STATE;
         // The dialog starts from the view model's current sort state and hands the chosen state
         // to updateSort.
         new SortOptionsDialog(Objects.requireNonNull(fragment.requireContext()), fragment.getMainViewModel().getSortState(),
               sortState -> {
                  MainFragmentActionsKt.updateSort(fragment, sortState);
                  return kotlin.Unit.INSTANCE;
               }).show();
         return;
      }
      case 3: {
         // Ordinal 0 does nothing, 1 opens settings and 2 opens PricingActivity. Any further
         // ordinal throws, so a new constant needs a branch here.
         int ordinal = fragment.pendingRecordingMode.ordinal();
         if (ordinal != 0) {
            if (ordinal != 1) {
               if (ordinal == 2) {
                  // Pricing is a separate activity, started from the fragment's context.
                  fragment.startActivity(new Intent(fragment.requireContext(), PricingActivity.class));
               } else {
                  throw new kotlin.NoWhenBranchMatchedException();
               }
            } else {
               fragment.openSettings();
            }
         }
         return;
      }
      case 4: {
         int state = MainFragment.DEFAULT_STATE;
         fragment.getMainViewModel().dismissRecommendDownloadBanner();
         return;
      }
      case 5: {
         int state = MainFragment.DEFAULT_STATE;
         // Copies the fixed download link under the label download_url, then shows the localised
         // confirmation in a custom toast built from view_centered_toast.
         Object systemService = fragment.requireContext().getSystemService("clipboard");
         ((ClipboardManager) systemService)
               .setPrimaryClip(ClipData.newPlainText("download_url", "https://demo.example/download"));
         Context context = fragment.requireContext();
         CharSequence text = LocalizedStrings.localizedContext(context).getResources().getText(R.string.recommend_download_link_copied);
         View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
         ((TextView) toastView.findViewById(R.id.toastText)).setText(text);
         Toast toast = new Toast(context.getApplicationContext());
         toast.setDuration(0);
         toast.setView(toastView);
         toast.setGravity(17, 0, 0);
         toast.show();
         return;
      }
      case 6: {
         FragmentMainBinding binding = fragment.getBinding();
         // Skipping an already selected tab avoids a redundant switchTab call.
         if (!binding.tabAll.isSelected()) {
            fragment.getMainViewModel().switchTab(ListTab.ALL);
         }
         return;
      }
      case 7: {
         FragmentMainBinding binding = fragment.getBinding();
         if (!binding.tabFavorite.isSelected()) {
            fragment.getMainViewModel().switchTab(ListTab.FAVORITE);
         }
         return;
      }
      case 8: {
         int state = MainFragment.DEFAULT_STATE;
         // Marks the pending recording source as NORMAL before any permission step.
         fragment.pendingRecordingSource = AudioSourceType.NORMAL;
         // A result of 0 means RECORD_AUDIO is already granted, so the flow moves on to
         // notification permission. Otherwise the launcher asks for it, and its result callback
         // continues the chain.
         if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.RECORD_AUDIO") == 0) {
            fragment.requestNotificationPermission();
         } else {
            fragment.recordAudioPermissionLauncher.launch("android.permission.RECORD_AUDIO");
         }
         return;
      }
      case 9: {
         int state = MainFragment.DEFAULT_STATE;
         fragment.showRecordingDialog(false);
         return;
      }
      default: {
         int state = MainFragment.DEFAULT_STATE;
         // Both dialog options call back into the fragment through MainFragmentCallback: one for
         // internal audio and one for a new recording.
         new OptionDialog(Objects.requireNonNull(fragment.requireContext()), new MainFragmentCallback(fragment, MainFragmentCallback.ACTION_INTERNAL_AUDIO),
               new MainFragmentCallback(fragment, MainFragmentCallback.ACTION_NEW_RECORD)).show();
         return;
      }
      }
   }
}
