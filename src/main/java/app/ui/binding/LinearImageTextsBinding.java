/*
 * Holds a linear-layout root, an icon and two text views. The constructor takes the subtitle
 * before the title, so positional callers must keep that order.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LinearImageTextsBinding {
  public final LinearLayout root;

  public final ImageView icon;

  public final TextView subtitle;

  public final TextView title;

  public LinearImageTextsBinding(LinearLayout rootView, ImageView icon,
      TextView subtitle, TextView title) {
    this.root = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

}
