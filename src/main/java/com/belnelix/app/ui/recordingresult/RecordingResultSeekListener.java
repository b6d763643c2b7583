/*
 * Seek bar listener for the result audio player. While the user drags, it previews the target time
 * in the current-time text. It marks the fragment as seeking from touch start to touch stop, and
 * on release it passes the final progress to the audio player.
 */
package com.belnelix.app.ui.recordingresult;

import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

public final class RecordingResultSeekListener implements SeekBar.OnSeekBarChangeListener {
  @Override
  public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    // Only user drags update the text here; progress set by code is ignored.
    if (fromUser) {
      long duration;
      duration = ((AudioPlayerUiState) fragment.getAudioPlayer().getUiState().getValue()).duration;
      long newPosition;
      // Progress is treated as a percentage of the duration: 180000 ms at progress 50 gives
      // 9000000 / 100 = 90000 ms.
      newPosition = ((( long ) (progress)) * duration) / 100;
      TextView textView;
      textView = fragment.getBinding().playerBar.currentTimeText;
      long milliSeconds;
      milliSeconds = newPosition;
      long h;
      // 90000 ms gives h 0, min 1, sec 30, shown as "01:30"; 3725000 ms gives h 1, min 2, sec 5,
      // shown as "01:02:05".
      h = ((milliSeconds / 1000) / 3600);
      long min;
      min = (((milliSeconds / 1000) % 3600) / 60);
      long sec;
      sec = ((milliSeconds / 1000) % 60);
      String result;
      // Hours are shown only when they are non-zero.
      if (( h > 0 )) {
        String format;
        format = "%02d:%02d:%02d";
        String str;
        str = String.format(format, Arrays.copyOf(new Object[]{h, min, sec}, 3));
        result = str;
      }
      else {
        String format;
        format = "%02d:%02d";
        String str;
        str = String.format(format, Arrays.copyOf(new Object[]{min, sec}, 2));
        result = str;
      }
      textView.setText(result);
    }
  }
  @Override
  public final void onStartTrackingTouch(final SeekBar seekBar) {
    // Set before any drag updates, so the fragment can tell a user drag is in progress.
    fragment.setUserSeeking(true);
  }
  @Override
  public final void onStopTrackingTouch(final SeekBar seekBar) {
    // Cleared before the seek is sent, ending the drag state.
    fragment.setUserSeeking(false);
    int finalProgress;
    // A null seekBar is treated as progress 0, which seeks to the start.
    if (seekBar != null) {
      finalProgress = seekBar.getProgress();
    }
    else {
      finalProgress = 0;
    }
    // The player receives the raw progress value, not the millisecond position computed above.
    fragment.getAudioPlayer().onSeekBarProgressChanged(finalProgress);
  }
  public RecordingResultSeekListener(final RecordingResultFragment fragment) {
    super();
    this.fragment = fragment;
  }
  public final RecordingResultFragment fragment;
}
