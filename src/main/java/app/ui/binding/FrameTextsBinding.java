/*
 * Pairs a frame-layout root with a primary and a secondary text view. The constructor stores all
 * three as given, without lookups or null checks.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class FrameTextsBinding {
  public final FrameLayout root;

  public final TextView primaryText;

  public final TextView secondaryText;

  public FrameTextsBinding(FrameLayout rootView, TextView primaryText,
      TextView secondaryText) {
    this.root = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

}
