/*
 * Keeps four TextViews of one layout as label, value, hint and action, in argument order. The root
 * is accepted as any ViewGroup but not stored.
 */
package app.ui.binding;

import android.view.ViewGroup;
import android.widget.TextView;

public final class TextQuadBinding {
    public final TextView labelView;
    public final TextView valueView;
    public final TextView hintView;
    public final TextView actionView;

    public TextQuadBinding(ViewGroup viewGroup, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.labelView = textView;
        this.valueView = textView2;
        this.hintView = textView3;
        this.actionView = textView4;
    }
}
