package com.belnelix.app.ui.dialog;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.data.local.database.TranscriptionMethod;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.base.BaseFragment;
import com.belnelix.app.ui.identity.IdentityAction;
import com.belnelix.app.ui.identity.IdentityVerifyFragment;
import com.belnelix.app.ui.usercenter.DialogClickListener;
import com.belnelix.app.ui.usercenter.UserCenterFragment;


/**
 * UserCenterBindClickListener - A custom on-click listener for handling binding/unbinding actions in the user center.
 * This class listens for clicks on the bind/unbind buttons and manages popups or fragments based on the binding mode.
 *
 * @property bindingInfo The row data containing the binding information (provider, email, etc.) or the transcription method selector.
 * @property bound The flag passed in by the caller (for the user center, whether this is the only sign-in method left).
 * @property target The popup window or the user center fragment.
 * @property mode The mode of operation (0 for transcription method selection, 1 for user center actions).
 *
 */

public final class UserCenterBindClickListener implements View.OnClickListener {

    /**
     * The two constructors keep mode, bindingInfo and target consistent. Mode 0 pairs a
     * TranscriptionMethodSelector with a PopupWindow, and mode 1 pairs IdentityRowData with a
     * UserCenterFragment. The casts in onClick rely on that pairing.
     */
    public final Object bindingInfo;         // Row data or the transcription method selector
    public final boolean bound;              // Flag passed in by the caller
    public final Object target;              // The popup window or UserCenterFragment to which this listener is attached
    public final int mode;                   // Mode of operation (0 = transcription, 1 = user center)

    /**
     * Constructor for UserCenterFragment-specific click handling.
     * Initializes the listener with the binding data, bound state, and fragment reference.
     *
     * @param bindingInfo The {@link UserCenterFragment.IdentityRowData} containing user data and binding information.
     * @param bound Whether this is the only sign-in method left.
     * @param fragment The {@link UserCenterFragment} instance handling the binding actions.
     */
    public UserCenterBindClickListener(UserCenterFragment fragment, UserCenterFragment.IdentityRowData bindingInfo, boolean bound) {
        this.bindingInfo = bindingInfo;
        this.bound = bound;
        this.target = fragment;
        this.mode = 1;
    }

    /**
     * Constructor for TranscriptionMethodSelector-specific click handling.
     * Initializes the listener with the popup window and the binding state for managing transcription method selection.
     *
     * @param bindingInfo The {@link TranscriptionMethodSelector} instance handling the method selection.
     * @param bound Whether the method is already bound to a specific transcription method.
     * @param target The {@link PopupWindow} instance.
     */
    public UserCenterBindClickListener(PopupWindow target, boolean bound, TranscriptionMethodSelector bindingInfo) {
        this.bindingInfo = bindingInfo;      // Store the TranscriptionMethodSelector instance
        this.bound = bound;          // Store the binding state
        this.target = target;   // Store the PopupWindow reference
        this.mode = 0;         // Set mode for transcription
    }

    /**
     * Handles click events for binding or unbinding actions based on the mode and binding state.
     * It either selects a transcription method or handles identity verification actions.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Only 0 takes the selector path. Every other value is treated as the user-center path and
        // cast accordingly.
        switch (mode) {
            case 0:
                // Handling TranscriptionMethodSelector-specific behavior
                PopupWindow popupWindow = (PopupWindow) target;
                TranscriptionMethodSelector selector = (TranscriptionMethodSelector) bindingInfo;

                // The popup closes whether or not the selection callback runs.
                popupWindow.dismiss();  // Dismiss the popup when a method is selected

                // If the account is not already bound, trigger the selection of the transcription method
                if (!bound) {
                    selector.onMethodSelected.invoke(TranscriptionMethod.CLOUD);  // Select CLOUD method
                }
                break;

            default:
                // Handling UserCenterFragment-specific behavior (binding/unbinding logic)
                UserCenterFragment fragment = (UserCenterFragment) target;
                UserCenterFragment.IdentityRowData data = (UserCenterFragment.IdentityRowData) bindingInfo;

                // provider must be non-null, since hashCode is called on it directly below.
                String provider = data.provider;  // Get the provider (e.g., Google, Email, Apple)
                String email = data.email;  // Get the email associated with the account
                boolean isBound = data.bound;  // Check if the account is already bound

                // Handle different providers like Google, Email, or Apple
                switch (provider.hashCode()) {
                    case 96619420:
                        if (provider.equals("email")) {
                            // Stop if the fragment's precondition check fails
                            if (!BaseFragment.ensureNetwork(fragment)) {
                                return;
                            }

                            // If the account is bound, show a confirmation dialog for changing the email
                            if (isBound) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext()); // Create a confirmation dialog
                                builder.setTitle(fragment.getString(R.string.change_email_confirm_title));  // Set the dialog title

                                // Defaults to empty so a null email or a null formatted string
                                // still gives an empty body, never null.
                                String message = "";
                                if (email != null) {
                                    String formattedEmail = fragment.getString(R.string.change_email_message,
                                            UserCenterFragment.maskEmail(email));  // Build the message with the masked email
                                    if (formattedEmail != null) {
                                        message = formattedEmail;
                                    }
                                }
                                // Show dialog with cancel and confirm options
                                builder.setMessage(message);
                                builder.setNegativeButton(fragment.getString(R.string.unbind_cancel_btn), null);  // Set cancel button with no action
                                // Each provider's confirm uses a different DialogClickListener id:
                                // 2 after this email dialog, 1 after the Google dialog, 0 after
                                // the Apple dialog.
                                builder.setPositiveButton(fragment.getString(R.string.change_email_confirm_btn), new DialogClickListener(fragment, 2));  // Set confirm button to perform email change
                                builder.show();  // Show the dialog
                                return;
                            }

                            // If not bound, navigate to email verification screen
                            fragment.getIdentityViewModel().setVerifyMode(IdentityAction.BIND_EMAIL);  // Set mode to bind email
                            // Unlike the Google bind path, no name is passed with the fragment
                            // here.
                            fragment.replaceFragment(new IdentityVerifyFragment(), null);   // Navigate to email verification screen

                            return;
                        }
                        return;
                        // Google account binding handling
                    case -1240244679:
                        if (provider.equals("google")) {
                            // This check runs before the network check, so the toast appears even
                            // offline. It needs both flags. If Google is unbound, the caller's
                            // flag alone does not block, and the click falls through to the bind
                            // path.
                            if (bound && isBound) {
                                // Google is bound and is the only sign-in method left, so show a toast instead
                                Context provider1 = fragment.requireContext();  // Get the context
                                // getClass() is called only because it throws NullPointerException
                                // when the value is null.
                                provider1.getClass();
                                String message = fragment.getString(R.string.user_center_only_one_method_toast);  // Message: only one method allowed
                                message.getClass();
                                View customView = LayoutInflater.from(provider1).inflate(R.layout.view_centered_toast, (ViewGroup) null);  // Inflate custom toast layout
                                ((TextView) customView.findViewById(R.id.toastText)).setText(message);  // Set the toast message

                                // Display the custom toast
                                Toast toast = new Toast(provider1.getApplicationContext());
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(customView);
                                toast.setGravity(17, 0, 0);
                                toast.show();
                            } else {
                                if (!BaseFragment.ensureNetwork(fragment)) {
                                    return;
                                }

                                if (isBound) {
                                    // If Google is bound, show an unbind confirmation dialog
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.requireContext());
                                    alertDialogBuilder.setTitle(fragment.getString(R.string.unbind_google_title));

                                    String message = ""; // If email is null, use an empty string
                                    if (email != null) {
                                        String emailMessage = fragment.getString(R.string.unbind_google_message,
                                                UserCenterFragment.maskEmail(email));
                                        if (emailMessage != null) {
                                            message = emailMessage;
                                        }
                                    }

                                    alertDialogBuilder.setMessage(message);
                                    alertDialogBuilder.setNegativeButton(fragment.getString(R.string.unbind_cancel_btn), null); // Cancel button
                                    alertDialogBuilder.setPositiveButton(fragment.getString(R.string.unbind_confirm_btn), new DialogClickListener(fragment, 1)); // Confirm button
                                    alertDialogBuilder.show();
                                } else {
                                    // If Google is not bound, navigate to the Google binding screen
                                    fragment.getIdentityViewModel().setVerifyMode(IdentityAction.BIND_GOOGLE);
                                    // This name is passed only on the Google bind path; the email
                                    // path passes null.
                                    fragment.replaceFragment(new IdentityVerifyFragment(), "identity_verify_entry");
                                }
                            }
                            return;
                        }
                        return;
                        // Apple account binding handling
                    case 93029210:
                        if (provider.equals("apple")) {
                            // The order differs from Google. An unbound Apple row shows the prompt
                            // toast with no network check. Only a bound row goes through the
                            // network check, then the only-one-method check.
                            if (!isBound) {
                                // If Apple is not bound, show a toast prompting the user to bind
                                Context provider1 = fragment.requireContext();  // Get the context
                                provider1.getClass();
                                String message = fragment.getString(R.string.user_center_apple_bind_toast);  // Get toast message
                                message.getClass();
                                View customView = LayoutInflater.from(provider1).inflate(R.layout.view_centered_toast, (ViewGroup) null);  // Inflate custom toast layout
                                ((TextView) customView.findViewById(R.id.toastText)).setText(message);  // Set message

                                // Show toast
                                Toast toast = new Toast(provider1.getApplicationContext());
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setView(customView);
                                toast.setGravity(17, 0, 0);
                                toast.show();
                            } else {
                                if (!BaseFragment.ensureNetwork(fragment)) {
                                    return;
                                }

                                // isBound is already true here, so the caller's flag alone decides
                                // between the toast and the unbind dialog.
                                if (bound) {
                                    // Apple is the only sign-in method left, so show a toast instead
                                    Context provider1 = fragment.requireContext();  // Get the context
                                    provider1.getClass();
                                    String message = fragment.getString(R.string.user_center_only_one_method_toast);  // Message: only one method allowed
                                    message.getClass();
                                    View customView = LayoutInflater.from(provider1).inflate(R.layout.view_centered_toast, (ViewGroup) null);  // Inflate custom toast layout
                                    ((TextView) customView.findViewById(R.id.toastText)).setText(message);  // Set the toast message

                                    // Display the custom toast
                                    Toast toast = new Toast(provider1.getApplicationContext());
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(customView);
                                    toast.setGravity(17, 0, 0);
                                    toast.show();
                                } else {
                                    // Apple is bound, show an unbind confirmation dialog for Apple
                                    AlertDialog.Builder appleDialogBuilder = new AlertDialog.Builder(fragment.requireContext());
                                    appleDialogBuilder.setTitle(fragment.getString(R.string.unbind_apple_title));

                                    String message = "";
                                    if (email != null) {
                                        String appleMessage = fragment.getString(R.string.unbind_apple_message,
                                                UserCenterFragment.maskEmail(email));
                                        if (appleMessage != null) {
                                            message = appleMessage;
                                        }
                                    }

                                    appleDialogBuilder.setMessage(message);
                                    appleDialogBuilder.setNegativeButton(fragment.getString(R.string.unbind_cancel_btn), null);
                                    appleDialogBuilder.setPositiveButton(fragment.getString(R.string.unbind_confirm_btn), new DialogClickListener(fragment, 0)); // Confirm button
                                    appleDialogBuilder.show();
                                }
                            }
                            return;
                        }
                        return;
                }
        }
    }
}
