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

  /** FileTransferDialog's device row: the connected badge stands as title. */
  public TextView getSelected() {
    return title;
  }

  /** FileTransferDialog's device row: the device name stands as subtitle. */
  public TextView getName() {
    return subtitle;
  }

}
