/*
 * One click listener class shared by several screens. The constructor fixes kind and two untyped
 * values, and onClick casts those values to the types that kind expects before acting. If a kind
 * is paired with the wrong values, a ClassCastException is thrown only when the view is clicked.
 * An unhandled kind throws IllegalStateException.
 */
package com.belnelix.app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.data.local.database.TranscriptionMethod;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment;
import com.belnelix.app.ui.usercenter.UserCenterFragment;

import com.belnelix.app.ui.search.SearchGroupedCard;
import com.belnelix.app.ui.search.SearchResultAdapter;
import com.belnelix.app.ui.summary.template.TemplateAdapter;
import com.belnelix.app.data.model.SummaryTemplate;

/**
 * Click listener whose kind picks the action on its two captured values. Kind 1: the transcription mode popup's
 * cloud row without entitlement closes the popup and reports CLOUD (the result screen asks a signed-out user to sign
 * in first); kind 6: the summary template popup's "manage" opens the template list; kind 7: a search result card was
 * tapped; the card goes to the adapter's itemListener; kind 11 opens a summary template row and kind 12 copies the
 * user centre's UID.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Selects which case of onClick runs; the handled kinds are 1, 6, 7, 11 and 12.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionClickListener2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ((PopupWindow) first).dismiss();
                ((TranscriptionMethodSelector) second).onMethodSelected.invoke(TranscriptionMethod.CLOUD);
                return;
            case 6: {
                ((PopupWindow) first).dismiss();
                // The template list replaces the result screen in the parent's fragmentContainer
                // and is added to the back stack, so Back returns to the result screen.
                RecordingResultFragment fragment = (RecordingResultFragment) second;
                fragment.getParentFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, new SummaryTemplateListFragment())
                        .addToBackStack(null)
                        .commit();
                return;
            }
            // The tapped card is passed unchanged to the adapter's itemListener, which decides
            // what happens next.
            case 7:
                ((SearchResultAdapter) first).itemListener.invoke((SearchGroupedCard) second);
                return;
            case 11: // a summary template row: the adapter's onItemClick opens it in the editor
                ((TemplateAdapter) first).onItemClick.invoke((SummaryTemplate) second);
                return;
            case 12: {
                // Copy UID: the user centre's UID goes to the clipboard, with a centered toast.
                UserCenterFragment fragment = (UserCenterFragment) first;
                // The fragment must be attached at this point, because requireContext throws
                // IllegalStateException otherwise.
                Context context = fragment.requireContext();
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("uid", (String) second));
                // The toast uses a custom layout inflated without a parent, and the copied-UID
                // text is set on its toastText view.
                View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) toastView.findViewById(R.id.toastText)).setText(R.string.user_center_uid_copied);
                Toast toast = new Toast(context.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                // Gravity CENTER with zero offsets places the toast in the middle of the screen.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            default:
                // Reached for any kind not handled above, such as 2 or 8.
                throw new IllegalStateException("ActionClickListener2 kind " + kind + " is not joined");
        }
    }
}
