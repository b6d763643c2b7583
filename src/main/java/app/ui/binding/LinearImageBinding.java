/*
 * Pairs a linear-layout root with one icon image view, both stored by the constructor as given.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

public final class LinearImageBinding {
  public final LinearLayout root;

  public final ImageView icon;

  public LinearImageBinding(LinearLayout rootView, ImageView icon) {
    this.root = rootView;
    this.icon = icon;
  }

}
