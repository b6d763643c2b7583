/*
 * Keeps direct references to the views of popup_mode_switch so callers skip repeated lookups.
 * inflate builds the view tree, and the private constructor resolves every field once with
 * findViewById. The fields are final, so a binding always refers to the tree it was built from. No
 * lookup is checked, so a field is null when the layout lacks that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelix.app.direct.R;

/**
 * Views of popup_mode_switch, the result screen's mode popup (RecordingResultClickListener 20): a cloud and a local
 * row, each with its icon, title, subtitle and check, the local row's badge and the cloud row's status.
 */
public final class ModeSwitchPopupBinding {
    /**
     * The constructor's cast requires the layout's root to be a LinearLayout; any other root type
     * throws ClassCastException during inflate.
     */
    public final LinearLayout rootView;
    public final LinearLayout cloudOption;
    public final ImageView cloudRadio;
    public final TextView cloudTitle;
    public final TextView cloudSubtitle;
    public final ImageView cloudCheck;
    public final LinearLayout localOption;
    public final ImageView localRadio;
    public final TextView localTitle;
    public final TextView localSubtitle;
    public final ImageView localCheck;
    public final TextView localBadge;
    public final ImageView statusIcon;
    public final TextView statusText;

    /**
     * Reached only through inflate, so root is always a freshly inflated popup_mode_switch tree.
     */
    private ModeSwitchPopupBinding(View root) {
        rootView = (LinearLayout) root;
        // findViewById's generic return takes its type from the field, so a view of another class
        // throws ClassCastException here.
        cloudOption = root.findViewById(R.id.cloudOption);
        cloudRadio = root.findViewById(R.id.cloudRadio);
        cloudTitle = root.findViewById(R.id.cloudTitle);
        cloudSubtitle = root.findViewById(R.id.cloudSubtitle);
        cloudCheck = root.findViewById(R.id.cloudCheck);
        localOption = root.findViewById(R.id.localOption);
        localRadio = root.findViewById(R.id.localRadio);
        localTitle = root.findViewById(R.id.localTitle);
        localSubtitle = root.findViewById(R.id.localSubtitle);
        localCheck = root.findViewById(R.id.localCheck);
        localBadge = root.findViewById(R.id.localBadge);
        statusIcon = root.findViewById(R.id.statusIcon);
        statusText = root.findViewById(R.id.statusText);
    }

    /** Inflates popup_mode_switch without a parent: the popup window holds it. */
    public static ModeSwitchPopupBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes have no parent to resolve against, so
        // sizing comes from the popup window.
        return new ModeSwitchPopupBinding(inflater.inflate(R.layout.popup_mode_switch, null, false));
    }
}
