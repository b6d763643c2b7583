/*
 * Runs one of several small jobs chosen by taskType, casting target to the type that job expects.
 * Type 0 is a blocking capture loop: it reads the microphone and, when enabled, internal audio,
 * then picks, pads or mixes them into 16-bit PCM. It writes the result to a WAV file and publishes
 * level, silence and summary statistics to the AudioRecorder until its isRecording flag clears.
 * Type 2 scrolls a selection dialog's list, type 4 highlights a heading style button, and every
 * other value smooth-scrolls a markdown view. Any throwable, checked or not, leaves run unchanged
 * through sneakyThrow.
 */
package com.belnelix.app.service;

import android.media.AudioRecord;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.core.widget.NestedScrollView;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;
import app.ui.selection.SearchableSelectionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch of run; 0, 2 and 4 have their own cases and any other value takes the
     * markdown-scroll branch.
     */
    public final int taskType;
    /**
     * Cast in run to AudioRecorder, SearchableSelectionDialog, GeodeMarkdownEditText or
     * GeodeMarkdownView to match taskType; a mismatched object throws ClassCastException.
     */
    public final Object target;
    /**
     * Means buffer size in bytes for type 0, list position for type 2, heading level for type 4,
     * and target vertical scroll offset otherwise.
     */
    public final int argument;

    /**
     * Parameter order is argument first, then taskType, then target, which differs from the field
     * order.
     */
    public MultiTaskRunnable(int argument, int taskType, Object target) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            switch (this.taskType) {
                case 0: {
                    LogCategory category = LogCategory.AUDIO;
                    AudioRecorder audioRecorder = (AudioRecorder) this.target;
                    int bufferSize = this.argument;
                    // All three buffers share one size, so a full read from either source fills
                    // exactly one write; mixBuffer also holds padded, silent or mixed output.
                    byte[] micBuffer = new byte[bufferSize];
                    byte[] internalBuffer = new byte[bufferSize];
                    byte[] mixBuffer = new byte[bufferSize];
                    File outputFile = audioRecorder.outputFile;
                    // Without an output file nothing is opened and the recorder's state is left as
                    // it was.
                    if (outputFile == null) {
                        AppLogger.error("输出文件为空", category, null, null, 2);
                        return;
                    }
                    // Opened outside the inner try, so a failure to open reaches the outer catch
                    // and is rethrown instead of resetting the recorder's state.
                    FileOutputStream stream = new FileOutputStream(outputFile);
                    try {
                        // A placeholder header goes first; writeWavHeader fills in the sizes
                        // later, once the byte count is known.
                        AudioRecorder.writeEmptyWavHeader(stream);
                        long lastLevelUpdate = System.currentTimeMillis();
                        long lastHeaderUpdate = System.currentTimeMillis();
                        long lastStatsLog = System.currentTimeMillis();
                        int totalBytesWritten = 0;
                        // loops counts only passes where the internal record was read; zeroReads,
                        // errorReads and silentReads change only in internal-only mode.
                        int loops = 0;
                        int writes = 0;
                        int audibleWrites = 0;
                        boolean internalCaptured = false;
                        int zeroReads = 0;
                        int errorReads = 0;
                        int silentReads = 0;
                        boolean silentWarningTriggered = false;
                        float maxInternalAmplitude = 0.0f;
                        float maxAmplitude = 0.0f;
                        long internalBytesRead = 0L;
                        long internalBytesWritten = 0L;
                        long silentDurationMs = 0L;
                        // Each pass reads once from each active source and writes at most one
                        // buffer; the loop ends only through the isRecording check or an
                        // exception.
                        while (true) {
                            // The stream is flushed and closed before the header is rewritten, so
                            // every data byte is in the file when writeWavHeader, which takes the
                            // file rather than the stream, patches it.
                            if (!audioRecorder.isRecording.get()) {
                                stream.flush();
                                stream.close();
                                AudioRecorder.writeWavHeader(outputFile, totalBytesWritten);
                                long totalBytes = totalBytesWritten;
                                // 16 kHz mono 16-bit PCM: 32000 bytes per second
                                long expectedDurationMs = 1000L * totalBytes / 32000;
                                // loops > 0 records whether the internal source was ever read, and
                                // internalCaptured whether it ever returned data.
                                audioRecorder.state = new AudioCaptureStats(totalBytes, writes, audibleWrites,
                                        maxAmplitude, loops > 0, internalCaptured, zeroReads, errorReads, silentReads,
                                        silentWarningTriggered);
                                AppLogger.info(category,
                                        LogCategory.format("[INT_AUDIO_TRACE] writeAudioDataToFile completed totalBytesWritten=%s expectedDurationMsFromFile=%s internalBytesRead=%s internalBytesWritten=%s zeroReads=%s errorReads=%s silentReads=%s",
                                        new Object[]{totalBytesWritten, expectedDurationMs, internalBytesRead,
                                                internalBytesWritten, zeroReads, errorReads, silentReads}),
                                        null);
                                AppLogger.debug(category, "录音结束，总字节数: " + totalBytesWritten, null);
                                return;
                            }
                            AudioRecord microphoneRecord = audioRecorder.microphoneRecord;
                            // With no microphone record the read count is 0, so later branches
                            // treat the mic as having produced nothing.
                            int read = microphoneRecord != null ? microphoneRecord.read(micBuffer, 0, bufferSize) : 0;
                            // shouldUseInternalAudio decides whether the internal record is read
                            // at all; internalAudioRequested then picks internal-only output over
                            // mixing.
                            boolean useInternal = audioRecorder.shouldUseInternalAudio.get();
                            boolean internalOnly = audioRecorder.internalAudioRequested.get();
                            byte[] buffer = micBuffer;
                            boolean silent = false;
                            AudioRecord internalRecord = useInternal ? audioRecorder.internalRecord : null;
                            if (internalRecord != null) {
                                int internalRead = internalRecord.read(internalBuffer, 0, bufferSize);
                                loops++;
                                if (internalOnly) {
                                    if (internalRead > 0) {
                                        internalBytesRead += (long) internalRead;
                                        float internalAmplitude = AudioRecorder.peakLevel(internalRead, internalBuffer);
                                        // A peak below 0.005 of full scale counts as silent; for
                                        // example, a peak of 0.003 marks this chunk silent and
                                        // adds one to silentReads.
                                        silent = internalAmplitude < 0.005f;
                                        if (internalAmplitude < 0.005f) {
                                            silentReads++;
                                        }
                                        if (internalAmplitude > maxInternalAmplitude) {
                                            maxInternalAmplitude = internalAmplitude;
                                        }
                                        // A full read is written straight from internalBuffer. A
                                        // short read is padded: with bufferSize 4096 and
                                        // internalRead 1000, the output is 1000 data bytes and
                                        // 3096 zero bytes, and 4096 bytes are still written.
                                        if (internalRead == bufferSize) {
                                            read = internalRead;
                                            buffer = internalBuffer;
                                        } else {
                                            // Pad a short read with silence up to the full buffer
                                            System.arraycopy(internalBuffer, 0, mixBuffer, 0, internalRead);
                                            Arrays.fill(mixBuffer, internalRead, bufferSize, (byte) 0);
                                            read = bufferSize;
                                            buffer = mixBuffer;
                                        }
                                        internalCaptured = true;
                                    } else {
                                        // In internal-only mode an empty or failed read still
                                        // writes one full buffer of zeros, so the file grows
                                        // instead of skipping the gap. Zero counts and negative
                                        // error codes are tallied separately, and only errors are
                                        // logged.
                                        if (internalRead == 0) {
                                            zeroReads++;
                                        } else {
                                            errorReads++;
                                            AppLogger.warn(LogCategory.format("[INT_AUDIO_TRACE] internalAudioRecord.read returned error=%s while internal-only mode is active",
                                                    new Object[]{internalRead}), category, null, null, 6);
                                        }
                                        Arrays.fill(mixBuffer, 0, bufferSize, (byte) 0);
                                        read = bufferSize;
                                        buffer = mixBuffer;
                                        silent = true;
                                    }
                                } else if (read > 0 && internalRead > 0) {
                                    // Only the bytes both sources supplied are mixed; for example,
                                    // mic 4096 and internal 2048 leave read at 2048.
                                    read = Math.min(read, internalRead);
                                    AudioLevelSettings session = audioRecorder.session;
                                    if (session != null) {
                                        // Mix both sources as 16-bit little-endian PCM samples
                                        int sampleCount = read / 2;
                                        // Each sample joins a low byte masked to 0..255 with a
                                        // sign-extended high byte; for example, low 0x10 and high
                                        // 0xFF give -256 | 16 = -240.
                                        for (int i = 0; i < sampleCount; i++) {
                                            int low = i * 2;
                                            int high = low + 1;
                                            int micSample;
                                            if (high < bufferSize) {
                                                micSample = micBuffer[high] << 8 | micBuffer[low] & 0xff;
                                            } else {
                                                micSample = 0;
                                            }
                                            int internalSample;
                                            if (high < bufferSize) {
                                                internalSample = internalBuffer[high] << 8 | internalBuffer[low] & 0xff;
                                            } else {
                                                internalSample = 0;
                                            }
                                            // Internal is weighted 0.4 and mic 0.6, scaled by
                                            // session.level, then clamped to the 16-bit range. For
                                            // example, internal 2000 and mic 1000 at level 1.0
                                            // give 1400, while both at 30000 with level 1.5 give
                                            // 45000, clamped to 32767.
                                            short mixed = (short) MathUtils.clamp((int) ((internalSample * 0.4f
                                                    + micSample * 0.6f) * session.level), -32768, 32767);
                                            if (high < bufferSize) {
                                                mixBuffer[low] = (byte) (mixed & 0xff);
                                                mixBuffer[high] = (byte) (mixed >> 8);
                                            }
                                        }
                                    }
                                    buffer = mixBuffer;
                                } else if (internalRead > 0) {
                                    read = internalRead;
                                    buffer = internalBuffer;
                                } else if (read <= 0) {
                                    // Neither source produced data, so nothing is written on this
                                    // pass.
                                    continue;
                                }
                            } else if (read <= 0) {
                                continue;
                            }

                            // While isPaused is set, reading goes on but nothing is written or
                            // counted.
                            if (audioRecorder.isPaused.get() || read <= 0) {
                                continue;
                            }
                            // The peak is measured on exactly the bytes about to be written,
                            // whichever buffer was chosen.
                            float amplitude = AudioRecorder.peakLevel(read, buffer);
                            stream.write(buffer, 0, read);
                            totalBytesWritten += read;
                            writes++;
                            // audibleWrites uses the same 0.005 threshold as the silence check.
                            if (amplitude >= 0.005f) {
                                audibleWrites++;
                            }
                            if (amplitude > maxAmplitude) {
                                maxAmplitude = amplitude;
                            }
                            // Silence tracking runs only in internal-only output, the only mode in
                            // which silent can be true.
                            if (useInternal && internalOnly) {
                                long bytes = read;
                                internalBytesWritten += bytes;
                                // Converts bytes to milliseconds at 32000 bytes per second; for
                                // example, a 3200-byte write adds 100 ms, so 30 silent writes in a
                                // row reach the 3000 ms warning.
                                long durationMs = bytes * 1000L / 32000;
                                MutableStateFlow silenceWarning = audioRecorder.microphoneMutedState;
                                if (silent) {
                                    silentDurationMs += durationMs;
                                    // The muted flag is raised once per silent stretch, because it
                                    // is only set while false; a later non-silent write clears it
                                    // and restarts the count from zero.
                                    if (!(Boolean) silenceWarning.getValue() && silentDurationMs >= 3000L) {
                                        audioRecorder.microphoneMutedState.setValue(Boolean.TRUE);
                                        AppLogger.warn(LogCategory.format("[INT_AUDIO_TRACE] internal audio silent warning triggered silentDurationMs=%s",
                                                new Object[]{silentDurationMs}), category, null, null, 6);
                                        silentWarningTriggered = true;
                                    }
                                } else {
                                    if ((Boolean) silenceWarning.getValue()) {
                                        audioRecorder.microphoneMutedState.setValue(Boolean.FALSE);
                                    }
                                    silentDurationMs = 0L;
                                }
                            }
                            long now = System.currentTimeMillis();
                            // Level updates go out at most once per 50 ms, so amplitudes from
                            // writes in between are not published.
                            if (now - lastLevelUpdate >= 50L) {
                                audioRecorder.audioLevelState.setValue(amplitude);
                                lastLevelUpdate = now;
                            }
                            // Every 5 seconds the stream is flushed and the header rewritten, so
                            // the sizes in the file on disk match the bytes written so far.
                            if (now - lastHeaderUpdate >= 5000L) {
                                stream.flush();
                                AudioRecorder.writeWavHeader(outputFile, totalBytesWritten);
                                lastHeaderUpdate = now;
                            }
                            // Stats are logged at most once per second, and maxInternalAmplitude
                            // is reset afterward so each line reports the peak within its own
                            // interval.
                            if (useInternal && internalOnly && now - lastStatsLog >= 1000L) {
                                AppLogger.info(category,
                                        LogCategory.format("[INT_AUDIO_TRACE] internal-only stats loops=%s bytesRead=%s bytesWritten=%s zeroReads=%s errorReads=%s silentReads=%s maxAmplitude=%s totalBytesWritten=%s",
                                        new Object[]{loops, internalBytesRead, internalBytesWritten, zeroReads,
                                                errorReads, silentReads, maxInternalAmplitude, totalBytesWritten}),
                                        null);
                                lastStatsLog = now;
                                maxInternalAmplitude = 0.0f;
                            }
                        }
                    } catch (Exception e) {
                        // On a write failure the recorder gets a default AudioCaptureStats and the
                        // final header rewrite is not done.
                        audioRecorder.state = new AudioCaptureStats();
                        AppLogger.error(LogCategory.format("写入音频文件时出错", new Object[0]), category, null, e, 2);
                        // Closing is tried on its own, so a close failure is logged separately and
                        // does not replace the logged write error.
                        try {
                            stream.close();
                        } catch (Exception closeError) {
                            AppLogger.error(LogCategory.format("关闭文件时出错", new Object[0]), category, null,
                                    closeError, 2);
                        }
                    }
                    return;
                }
                case 2: {
                    SearchableSelectionDialog dialog = (SearchableSelectionDialog) this.target;
                    // argument is the adapter position to bring into view.
                    dialog.binding.rvOptions.scrollToPosition(this.argument);
                    return;
                }
                case 4: {
                    GeodeMarkdownEditText editText = (GeodeMarkdownEditText) this.target;
                    int headingLevel = this.argument;
                    // Every style button is reset first; then one heading button id is passed in,
                    // or null for levels outside 1 to 4.
                    editText.resetStyleButtons();
                    Integer buttonId = null;
                    if (headingLevel == 1) {
                        buttonId = R.id.style_button_h1;
                    } else if (headingLevel == 2) {
                        buttonId = R.id.style_button_h2;
                    } else if (headingLevel == 3) {
                        buttonId = R.id.style_button_h3;
                    } else if (headingLevel == 4) {
                        buttonId = R.id.style_button_h4;
                    }
                    editText.setActiveStyleButton(buttonId);
                    return;
                }
                default: {
                    GeodeMarkdownView markdownView = (GeodeMarkdownView) this.target;
                    NestedScrollView scrollView = markdownView.scrollView;
                    // Negative offsets are clamped to 0.
                    int scrollY = this.argument < 0 ? 0 : this.argument;
                    // smoothScrollBy takes deltas, so each current offset is subtracted to land at
                    // x 0 and y scrollY; for example, current y 500 and argument 200 scroll by
                    // -300.
                    scrollView.smoothScrollBy(0 - scrollView.getScrollX(), scrollY - scrollView.getScrollY());
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the throwable unwrapped, so callers see its original type even when it is
            // checked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
