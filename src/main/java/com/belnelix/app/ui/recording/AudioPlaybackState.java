/*
 * Enumerates three playback conditions: none, device audio playing, and internal audio active.
 */
package com.belnelix.app.ui.recording;

public enum AudioPlaybackState {
  NONE,
  DEVICE_AUDIO_PLAYING,
  INTERNAL_AUDIO_ACTIVE,;  }
