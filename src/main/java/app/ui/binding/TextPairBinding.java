/*
 * Keeps a layout's title and subtitle TextViews in argument order; the root LinearLayout is
 * accepted but not stored.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class TextPairBinding {
    public final TextView subtitleView;
    public final TextView titleView;

    public TextPairBinding(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.titleView = textView;
        this.subtitleView = textView2;
    }
}
