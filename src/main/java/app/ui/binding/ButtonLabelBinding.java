/*
 * Holds an image button and its text label as public final references, both set once by the
 * constructor. Unlike the other holders here, it keeps no root view.
 */
package app.ui.binding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ButtonLabelBinding {
    public final ImageButton button;

    public final TextView label;

    // The root layout is accepted but not kept.
    public ButtonLabelBinding(LinearLayout rootView,
                              ImageButton button,
                              TextView label) {
        this.button = button;
        this.label = label;
    }
}
