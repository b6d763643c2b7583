/*
 * Routes a view click to one of fifteen actions, chosen by the kind given at construction and
 * applied to a target whose concrete type depends on that kind. onClick switches on kind, casts
 * target to the type that branch expects, and then runs the action. The actions include invoking a
 * callback, popping a fragment back stack, forwarding a back press, signing out of Google,
 * dismissing a dialog, opening a selection dialog, and clearing or resetting an input. Any kind
 * outside 0 to 13 falls through to the password-visibility toggle. Each instance holds one fixed
 * pair of kind and target.
 */
package com.belnelix.app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.ui.selection.SearchableSelectionDialog;
import app.ui.selection.SelectionUpdater;
import app.ui.selection.SimpleSelectionDialog;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.identity.BindGoogleBottomSheetFragment;
import com.belnelix.app.ui.main.ThirdPartyImportHelpFragment;
import com.belnelix.app.ui.payment.CheckoutWebViewActivity;
import com.belnelix.app.ui.payment.PricingAdapter;
import com.belnelix.app.ui.recordingresult.TranscriptionAdapter;
import com.belnelix.app.ui.settings.DesktopWidgetHelpFragment;
import com.belnelix.app.ui.summary.template.IconPickerBottomSheet;
import com.belnelix.app.ui.web.WebViewActivity;
import com.belnelix.app.ui.widget.SelectionTextView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.util.Objects;

import input.PasswordInput;
import input.Resettable;
import input.SearchInput;

public final class ClickDispatcher implements View.OnClickListener {
    // Selects which of the click actions below runs for the target.
    public final int kind;
    /**
     * The action's receiver. Its runtime type must match what the chosen kind casts it to.
     */
    public final Object target;
    public ClickDispatcher(Object obj, int i) {
        kind = i;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Each case does its own cast, so a mismatched pair of kind and target fails with
        // ClassCastException when the view is clicked, not when the listener is built.
        switch (kind) {
            case 0: {
                Function0 benefitListener = (Function0) target;
                int i = EmptyStateView.NO_FLAGS;
                benefitListener.invoke();
                return;
            }
            case 1: {
                BindGoogleBottomSheetFragment bindGoogleBottomSheetFragment = (BindGoogleBottomSheetFragment) target;
                Context context = bindGoogleBottomSheetFragment.requireContext();
                // Requests an ID token for the web client id taken from resources, plus the
                // account email. requireContext and requireActivity throw IllegalStateException if
                // the fragment is not attached when the click arrives.
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail().build();
                final GoogleSignInClient client = GoogleSignIn.getClient(bindGoogleBottomSheetFragment.requireActivity(), signInOptions);
                // Signs out any cached Google account first. IdentityCallbacks kind 0 receives the
                // fragment and client, and runs once the sign-out task completes, whether the task
                // succeeded or failed.
                client.signOut().addOnCompleteListener(new com.belnelix.app.ui.identity.IdentityCallbacks(0, bindGoogleBottomSheetFragment, client));
                return;
            }
            case 2: {
                ((ThirdPartyImportHelpFragment) target).getParentFragmentManager().popBackStack();
                return;
            }
            case 3: {
                CheckoutWebViewActivity checkoutWebViewActivity = (CheckoutWebViewActivity) target;
                // Goes through the dispatcher instead of finishing directly, so any back callbacks
                // registered on the activity get the event first.
                checkoutWebViewActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 4: {
                PricingAdapter pricingAdapter = (PricingAdapter) target;
                // The click is reported without the view or any item data.
                pricingAdapter.listener.invoke();
                return;
            }
            case 5: {
                Function1 callback = (Function1) target;
                // Unlike case 0, this callback receives the clicked view.
                callback.invoke(view);
                return;
            }
            case 6: {
                ((DesktopWidgetHelpFragment) target).getParentFragmentManager().popBackStack();
                return;
            }
            case 7: {
                IconPickerBottomSheet iconPickerBottomSheet = (IconPickerBottomSheet) target;
                kotlin.jvm.functions.Function2<String, String, kotlin.Unit> benefitDispatcher = iconPickerBottomSheet.repository;
                // The callback is optional. It gets the selected icon and color before the sheet
                // is dismissed, and the sheet is dismissed whether or not the callback ran.
                if (benefitDispatcher != null) {
                    benefitDispatcher.invoke(iconPickerBottomSheet.selectedIcon, iconPickerBottomSheet.selectedColor);
                }
                iconPickerBottomSheet.dismiss();
                return;
            }
            case 8: {
                ((MaterialDatePicker) target).getSelection();
                throw null;
            }
            case 9: {
                WebViewActivity webViewActivity = (WebViewActivity) target;
                webViewActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 10: {
                Dialog dialog = (SearchableSelectionDialog) target;
                int i6 = SearchableSelectionDialog.NONE;
                dialog.dismiss();
                return;
            }
            case 11: {
                SelectionTextView selectionTextView = (SelectionTextView) target;
                // An empty option list opens no dialog at all.
                if (selectionTextView.options.isEmpty()) {
                    return;
                }
                // Short lists open the plain dialog and longer ones the searchable dialog. With
                // maxSimpleCount 5, five options open SimpleSelectionDialog and six open
                // SearchableSelectionDialog. Both dialogs get the same title, options and
                // selectedId. Only the SelectionUpdater variant differs: 0 for the plain dialog
                // and 1 for the searchable one.
                if (selectionTextView.options.size() <= selectionTextView.maxSimpleCount) {
                    new SimpleSelectionDialog((Context) Objects.requireNonNull(selectionTextView.getContext()), selectionTextView.title, selectionTextView.options, selectionTextView.selectedId, new SelectionUpdater(selectionTextView, 0)).show();
                    return;
                } else {
                    new SearchableSelectionDialog((Context) Objects.requireNonNull(selectionTextView.getContext()), selectionTextView.title, selectionTextView.options, selectionTextView.selectedId, new SelectionUpdater(selectionTextView, 1)).show();
                    return;
                }
            }
            case 12: {
                SearchInput searchInput = (SearchInput) target;
                EditText editText = searchInput.editText;
                // Without an EditText the click does nothing, not even onCleared.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        // Clears the existing Editable in place. onCleared still runs when getText
                        // returned null.
                        text.clear();
                    }
                    searchInput.onCleared();
                    return;
                }
                return;
            }
            case 13: {
                ((Resettable) target).reset();
                return;
            }
            default: {
                PasswordInput passwordInput = (PasswordInput) target;
                TextView textView = passwordInput.textView;
                if (textView != null) {
                    // The caret position is saved before the swap and restored afterwards. A value
                    // of -1, meaning no selection, skips the restore.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordInput.textView;
                    // Visibility is read from the current transformation. A
                    // PasswordTransformationMethod means the text is hidden, so it is removed;
                    // anything else, including no transformation, is replaced by the password
                    // mask.
                    boolean z = textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod);
                    TextView textView3 = passwordInput.textView;
                    if (z) {
                        textView3.setTransformationMethod(null);
                    } else {
                        textView3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordInput.textView.setSelection(selectionEnd);
                    }
                    // onToggled runs only after the new mode and caret are in place. When textView
                    // is null, it is skipped along with the toggle.
                    passwordInput.onToggled();
                    return;
                }
                return;
            }
        }
    }
}
