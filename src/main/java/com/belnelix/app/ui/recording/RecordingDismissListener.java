/*
 * Dismiss listener that clears one reference held by its owner when the dialog closes, so the
 * owner no longer points at a dismissed dialog.
 */
package com.belnelix.app.ui.recording;

import android.content.DialogInterface;

import com.belnelix.app.ui.main.MainFragment;

/**
 * Cleans up when the dialog is dismissed.
 */
public final class RecordingDismissListener implements DialogInterface.OnDismissListener {
  @Override
  public final void onDismiss(final DialogInterface dialog) {
    // Kinds 0 and 1 expect a RecordingDialog owner, and any other kind expects a MainFragment. A
    // mismatched owner throws ClassCastException at dismiss time.
    switch (kind) {
      case 0:  ((RecordingDialog) owner).childDialog = null;
        break;
      case 1:  ((RecordingDialog) owner).toggleListener = null;
        break;
      default:  ((MainFragment) owner).recordingDialog = null;
        break;
    }
  }
  public final int kind;
  public RecordingDismissListener(final Object owner, final int kind) {
    super();
    this.owner = owner;
    this.kind = kind;
  }
  /**
   * Untyped so one class can serve both owner types; the cast happens in onDismiss.
   */
  public final Object owner;
}
