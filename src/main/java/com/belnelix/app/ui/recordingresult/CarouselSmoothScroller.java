/*
 * Smooth scroller whose kind 0 scrolls the target view to the centre of the bounds. Any other kind
 * keeps the standard LinearSmoothScroller snapping.
 */
package com.belnelix.app.ui.recordingresult;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CarouselSmoothScroller extends LinearSmoothScroller {
  @Override
  public int getHorizontalSnapPreference() {
    // Kind 0 returns 0, which is SNAP_TO_ANY, so the centring in calculateDtToFit decides the
    // final position.
    switch (kind) {
      case 0: {
        return 0;
      }
      default: {
        return super.getHorizontalSnapPreference();
      }
    }
  }
  @Override
  public int calculateDtToFit(final int viewStart, final int viewEnd, final int boundsStart, final int boundsEnd,
      final int snapPreference) {
    switch (kind) {
      // Example: bounds 0 to 1000 have centre 500, and a view from 200 to 400 has centre 300, so
      // dt is 200. The view moves 200 pixels to sit centred.
      case 0: {
        // Offset that centres the view within the bounds.
        return (((boundsEnd - boundsStart) / 2) + boundsStart) - (((viewEnd - viewStart) / 2) + viewStart);
      }
      default: {
        return super.calculateDtToFit(viewStart, viewEnd, boundsStart, boundsEnd, snapPreference);
      }
    }
  }
  /**
   * Selects the behaviour for both overrides; fixed at construction.
   */
  public final int kind;
  public CarouselSmoothScroller(final Context context, final int kind) {
    super(context);
    this.kind = kind;
  }
}
