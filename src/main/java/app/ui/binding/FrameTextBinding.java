/*
 * Pairs a frame-layout root with one text view, both fixed once the constructor stores them.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class FrameTextBinding {
  public final FrameLayout root;

  public final TextView label;

  public FrameTextBinding(FrameLayout rootView, TextView label) {
    this.root = rootView;
    this.label = label;
  }

}
