/*
 * Runnable that switches internal audio on in its RecordingDialog when it runs.
 */
package com.belnelix.app.ui.recording;

public final class RecordingRunnable implements Runnable {
  @Override
  public final void run() {
    // Both branches call onInternalAudioToggle(true), so kind does not change the effect.
    switch (kind) {
      case 0:  {
        owner.onInternalAudioToggle(true);
        break;
      }
      default: {
        owner.onInternalAudioToggle(true);
        break;
      }
    }
  }
  public final int kind;
  public RecordingRunnable(final RecordingDialog owner, final int kind) {
    super();
    this.owner = owner;
    this.kind = kind;
  }
  public final RecordingDialog owner;
}
