/*
 * Reacts to values emitted into MainActivity's flows, with the branch chosen by the kind fixed at
 * construction. In the dialog branch, the activity's toolbarHost holds the dialog on screen and
 * startupCoordinator holds the StartupIssue it stands for. Together they decide whether an
 * emission is ignored, replaces the dialog or clears it. The toast branch builds a new custom-view
 * toast for every TokenExpired value. Every handled call finishes synchronously and returns
 * Unit.INSTANCE without touching the continuation.
 */
package com.belnelix.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.startup.StartupIssue;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import com.belnelix.app.navigation.TokenExpired;

// Kind 0 reacts to session events with a toast; any other kind shows or hides the startup entitlement dialog.
public final class ActivityFlowCollector implements FlowCollector {
    /**
     * Fixed per instance. 0 selects the toast branch, and every other value, negative ones
     * included, falls to the default dialog branch.
     */
    public final int kind;
    public final MainActivity activity;

    public ActivityFlowCollector(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            default: {
                // A non-null value that is not a StartupIssue fails this cast with
                // ClassCastException before any dialog state is touched.
                StartupIssue startupIssue = (StartupIssue) obj;
                // Null means no issue remains, so the dialog is dismissed and both activity fields
                // are cleared. The next non-null issue then always builds a new dialog.
                if (startupIssue == null) {
                    AppCompatDialog currentDialog = mainActivity.toolbarHost;
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    mainActivity.toolbarHost = null;
                    mainActivity.startupCoordinator = null;
                } else {
                    Dialog shownDialog = mainActivity.toolbarHost;
                    // Rebuilds only when no dialog exists, the dialog is no longer showing, or the
                    // issue changed. The same issue emitted again while its dialog shows is a
                    // no-op, which keeps dialogs from stacking.
                    if (shownDialog == null || !shownDialog.isShowing() || mainActivity.startupCoordinator != startupIssue) {
                        AppCompatDialog previousDialog = mainActivity.toolbarHost;
                        if (previousDialog != null) {
                            // Dismissed first so that at most one entitlement dialog is on screen
                            // once the new one is shown.
                            previousDialog.dismiss();
                        }
                        mainActivity.startupCoordinator = startupIssue;
                        // Ordinal 0 offers retry and not-now; ordinal 1 offers only exit. Any
                        // other ordinal throws NoWhenBranchMatchedException, with nothing shown.
                        int ordinal = startupIssue.ordinal();
                        AlertDialog dialog;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                throw new NoWhenBranchMatchedException();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setTitle(R.string.entitlement_device_time_anomaly_title);
                            builder.setMessage(R.string.entitlement_device_time_anomaly_message);
                            builder.setPositiveButton(R.string.entitlement_device_time_anomaly_exit, new MainDialogClickListener(mainActivity, 2));
                            builder.setCancelable(false);
                            dialog = builder.create();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                            builder.setTitle(R.string.entitlement_verification_required_title);
                            builder.setMessage(R.string.entitlement_verification_required_message);
                            builder.setNegativeButton(R.string.entitlement_verification_required_not_now, new MainDialogClickListener(mainActivity, 0));
                            builder.setPositiveButton(R.string.entitlement_verification_required_retry, new MainDialogClickListener(mainActivity, 1));
                            builder.setCancelable(false);
                            dialog = builder.create();
                        }
                        // Together with setCancelable(false), this stops back presses and taps
                        // outside from closing the dialog, so only its buttons dismiss it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // Stored so the next emission can compare against it and dismiss it.
                        mainActivity.toolbarHost = dialog;
                    }
                }
                return unit;
            }
            case 0: {
                // Only TokenExpired is handled. Any other value throws NoWhenBranchMatchedException.
                if (obj instanceof TokenExpired) {
                    String message = mainActivity.getString(R.string.main_token_expired);
                    // Inflated with no parent because the toast, not a view group, hosts the view.
                    View view = LayoutInflater.from(mainActivity).inflate(R.layout.view_centered_toast, null);
                    ((TextView) view.findViewById(R.id.toastText)).setText(message);
                    Toast toast = new Toast(mainActivity.getApplicationContext());
                    // 0 is Toast.LENGTH_SHORT and 17 is Gravity.CENTER, so the toast shows briefly
                    // in the middle of the screen with no offset.
                    toast.setDuration(0);
                    toast.setView(view);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                return unit;
            }
        }
    }
}
