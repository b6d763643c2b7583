package com.belnelix.app.ui.recordingresult;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends u1.e0_2 {
  @Override
  public PointF f(final int targetPosition) {
    switch (kind) {
      case 1: {
        return null;
      }
      default: {
        return super.f(targetPosition);
      }
    }
  }
  @Override
  public float d(final DisplayMetrics displayMetrics) {
    switch (kind) {
      case 2: {
        // For example, at 440 dpi this gives 100 / 440 ≈ 0.227.
        return 100F / displayMetrics.densityDpi;
      }
      default: {
        return super.d(displayMetrics);
      }
    }
  }
  @Override
  public int g() {
    switch (kind) {
      case 0: {
        return 0;
      }
      default: {
        return super.g();
      }
    }
  }
  @Override
  public int b(final View view, final int snapPreference) {
    switch (kind) {
      case 1: {
        return 0;
      }
      default: {
        return super.b(view, snapPreference);
      }
    }
  }
  @Override
  public int c(final View view, final int snapPreference) {
    switch (kind) {
      case 1: {
        return 0;
      }
      default: {
        return super.c(view, snapPreference);
      }
    }
  }
  @Override
  public int a(final int viewStart, final int viewEnd, final int boundsStart, final int boundsEnd,
      final int snapPreference) {
    switch (kind) {
      case 0: {
        // Offset that centres the view within the bounds.
        return (((boundsEnd - boundsStart) / 2) + boundsStart) - (((viewEnd - viewStart) / 2) + viewStart);
      }
      default: {
        return super.a(viewStart, viewEnd, boundsStart, boundsEnd, snapPreference);
      }
    }
  }
  public final int kind;
  public CarouselSmoothScroller(final CarouselLayoutManager carouselLayoutManager,
      final Context context) {
    super(context);
    // This constructor always uses kind 1. The layout manager argument is not kept.
    kind = 1;
  }
  public CarouselSmoothScroller(final Context context, final int kind) {
    super(context);
    this.kind = kind;
  }
}
