package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a constraint layout root with title and subtitle text views, fixed at construction.
 */
public final class ConstraintTextsBinding {
  public final ConstraintLayout root;

  public final TextView title;

  public final TextView subtitle;

  public ConstraintTextsBinding(ConstraintLayout rootView, TextView title,
      TextView subtitle) {
    this.root = rootView;
    this.title = title;
    this.subtitle = subtitle;
  }

}
