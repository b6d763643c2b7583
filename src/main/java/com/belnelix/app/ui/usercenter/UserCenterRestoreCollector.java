/*
 * Drives the fragment's menu layout and user feedback from each emitted RestoreState. The layout
 * is disabled only in RestoringState and enabled for every other state. Success, portal and error
 * each act once, then call resetRestoreState on the view model; idle and restoring only toggle the
 * enabled flag. emit finishes synchronously and returns Unit without suspending the flow.
 */
package com.belnelix.app.ui.usercenter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.web.WebViewActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/** Reflects the restore-purchase state on the restore button and reports the outcome. */
public final class UserCenterRestoreCollector implements FlowCollector {
    /**
     * binding is read for every state, so it must be set while this collector is collecting.
     */
    public final UserCenterFragment fragment;

    public UserCenterRestoreCollector(UserCenterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        RestoreState state = (RestoreState) value;
        UserCenterFragment fragment = this.fragment;
        if (state instanceof IdleState) {
            fragment.binding.menuLayout.setEnabled(true);
        } else if (state instanceof RestoringState) {
            // Keeps the restore entry untappable while a restore is running.
            fragment.binding.menuLayout.setEnabled(false);
        } else if (state instanceof SuccessState) {
            fragment.binding.menuLayout.setEnabled(true);
            Context context = fragment.requireContext();
            String text = fragment.getString(R.string.user_center_restore_purchase_success);
            View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
            ((TextView) toastView.findViewById(R.id.toastText)).setText(text);
            // The inflated view carries the text; the toast is centered and created from the
            // application context.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            fragment.getUserCenterViewModel().resetRestoreState();
        } else if (state instanceof RestoreState.OpenPortal) {
            fragment.binding.menuLayout.setEnabled(true);
            Context context = fragment.requireContext();
            String title = fragment.getString(R.string.user_center_subscription_management);
            String url = ((RestoreState.OpenPortal) state).url;
            // Opens the emitted portal URL in WebViewActivity, titled with the
            // subscription-management string.
            fragment.startActivity(WebViewActivity.Companion.newIntent(context, title, url));
            fragment.getUserCenterViewModel().resetRestoreState();
        } else {
            // A RestoreState subtype not handled above throws NoWhenBranchMatchedException instead
            // of being silently ignored.
            if (!(state instanceof RestoreState.Error)) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            fragment.binding.menuLayout.setEnabled(true);
            Context context = fragment.requireContext();
            String message = ((RestoreState.Error) state).message;
            View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
            ((TextView) toastView.findViewById(R.id.toastText)).setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            fragment.getUserCenterViewModel().resetRestoreState();
        }

        return Unit.INSTANCE;
    }
}
