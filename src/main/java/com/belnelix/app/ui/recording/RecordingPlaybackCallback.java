/*
 * Audio playback callback that runs whenever the set of active playback configurations changes. It
 * logs their usages and count, then tells its RecordingDialog whether any configuration counts as
 * media playback according to RecordingDialog.hasMediaPlaybackUsage.
 */
package com.belnelix.app.ui.recording;

import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;

import java.util.List;

public final class RecordingPlaybackCallback extends AudioManager.AudioPlaybackCallback {
  @Override
  public final void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
    String logSuffix;
    // Usages are joined like "[1, 12]" with a limit of -1, so no elements are cut; the count is
    // the list size.
    logSuffix = com.belnelix.app.logging.LogCategory.format("[INT_AUDIO_TRACE] onPlaybackConfigChanged usages=%s count=%s", kotlin.collections.CollectionsKt.joinToString((Iterable) configs, ", ", "[", "]", -1, "...", new RecordingAudioConfigMapper(1)), configs.size());
    com.belnelix.app.logging.AppLogger.log(com.belnelix.app.logging.LogCategory.UI, logSuffix, null);
    boolean mediaActive;
    // The decision is delegated to the dialog's static check, and its boolean is forwarded
    // unchanged.
    mediaActive = RecordingDialog.hasMediaPlaybackUsage(configs);
    owner.onDeviceAudioPlaybackChanged(mediaActive);
  }
  public RecordingPlaybackCallback(final RecordingDialog owner) {
    super();
    this.owner = owner;
  }
  /**
   * The dialog that receives each change.
   */
  public final RecordingDialog owner;
}
