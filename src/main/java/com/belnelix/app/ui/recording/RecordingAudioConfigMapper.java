/*
 * Kotlin function object that turns an AudioPlaybackConfiguration into the decimal string of its
 * audio-attributes usage, so a list of configurations can be joined into log text.
 */
package com.belnelix.app.ui.recording;

import android.media.AudioPlaybackConfiguration;

import kotlin.jvm.functions.Function1;

public final class RecordingAudioConfigMapper implements Function1 {
  @Override
  public final Object invoke(Object arg0) {
    // Both branches build the same string, so every kind gives the same result; for example, a
    // usage of 1 yields "1".
    switch (kind) {
      case 0: {
        return String.valueOf(((AudioPlaybackConfiguration) arg0).getAudioAttributes().getUsage());
      }
      default: {
        final AudioPlaybackConfiguration configuration;
        configuration = (AudioPlaybackConfiguration) arg0;
        return String.valueOf(configuration.getAudioAttributes().getUsage());
      }
    }
  }
  /**
   * Set once at construction and read only by invoke.
   */
  public final int kind;
  public RecordingAudioConfigMapper(final int kind) {
    super();
    this.kind = kind;
  }
}
