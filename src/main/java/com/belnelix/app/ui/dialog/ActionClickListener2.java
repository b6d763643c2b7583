package com.belnelix.app.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.usercenter.UserCenterFragment;

import com.belnelix.app.ui.search.SearchGroupedCard;
import com.belnelix.app.ui.search.SearchResultAdapter;

/**
 * Click listener whose kind picks the action on its two captured values. Kind 7: a search result
 * card was tapped; the card goes to the adapter's itemListener. The other kinds its callers pass
 * (1 and 6: result-screen popups, 11: template row) are not joined here yet; kind 12 copies the user centre's UID.
 */
public final class ActionClickListener2 implements View.OnClickListener {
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
            case 7:
                ((SearchResultAdapter) first).itemListener.invoke((SearchGroupedCard) second);
                return;
            case 12: {
                // Copy UID: the user centre's UID goes to the clipboard, with a centered toast.
                UserCenterFragment fragment = (UserCenterFragment) first;
                Context context = fragment.requireContext();
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("uid", (String) second));
                View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) toastView.findViewById(R.id.toastText)).setText(R.string.user_center_uid_copied);
                Toast toast = new Toast(context.getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            default:
                throw new IllegalStateException("ActionClickListener2 kind " + kind + " is not joined");
        }
    }
}
