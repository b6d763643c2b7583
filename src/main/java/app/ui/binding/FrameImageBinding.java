/*
 * Holds two frame-layout panels and an image view. There is no single root field, so callers reach
 * the layout through either panel.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FrameImageBinding {
  public final FrameLayout firstPanel;

  public final FrameLayout secondPanel;

  public final ImageView image;

  public FrameImageBinding(FrameLayout firstPanel, FrameLayout secondPanel, ImageView image) {
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.image = image;
  }

}
