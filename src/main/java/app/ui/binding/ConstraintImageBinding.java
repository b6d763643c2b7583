/*
 * Holds a constraint-layout root and one image view, both stored by the constructor exactly as
 * passed.
 */
package app.ui.binding;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintImageBinding {
  public final ConstraintLayout root;

  public final ImageView image;

  public ConstraintImageBinding(ConstraintLayout rootView, ImageView image) {
    this.root = rootView;
    this.image = image;
  }

}
