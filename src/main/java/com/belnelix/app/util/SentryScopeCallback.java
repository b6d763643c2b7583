/*
 * Fills a Sentry scope with what is known about one audio problem and captures the message at the
 * chosen level. Tags carry the issue category, fixed app version strings and the recording id.
 * Extras carry validation diagnostics, optional capture statistics and the caller's own entries,
 * all as strings. The caller's extras are written last, so a caller key that matches a built-in
 * extra name replaces the built-in value. The message is captured only after every tag and extra
 * is set, so the event carries them all.
 */
package com.belnelix.app.util;

import kotlin.collections.builders.MapBuilder;

import com.belnelix.app.service.AudioCaptureStats;

import io.sentry.IScope;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;


public final class SentryScopeCallback implements ScopeCallback {
    public final Map extras;
    public final Long recordingId;
    public final String message;
    public final String category;
    public final AudioValidationResult validation;
    public final AudioCaptureStats captureStats;
    public final SentryLevel level;

    /**
     * Arguments are stored as given. run later dereferences recordingId, validation and extras, so
     * those must be non-null; captureStats may be null.
     */
    public SentryScopeCallback(SentryLevel sentryLevel, String str, Long l10, AudioValidationResult audioValidationResult, AudioCaptureStats audioCaptureStats, Map map, String str2) {
        this.level = sentryLevel;
        this.category = str;
        this.recordingId = l10;
        this.validation = audioValidationResult;
        this.captureStats = audioCaptureStats;
        this.extras = map;
        this.message = str2;
    }

    @Override
    public final void run(IScope iScope) {
        iScope.setLevel(this.level);
        // Stays empty unless a failure detail exists, so the failure_detail key is always present.
        String str = "";
        iScope.setTag("audio_issue_category", this.category);
        iScope.setTag("app_version_name", "1.0.71");
        iScope.setTag("app_version_code", "10071");
        // The id is unboxed, so a recording id of 42 becomes the tag "42".
        iScope.setTag("recording_id", String.valueOf(this.recordingId.longValue()));
        iScope.setExtra("app_version_name", "1.0.71");
        iScope.setExtra("app_version_code", "10071");
        AudioValidationResult audioValidationResult = this.validation;
        // The diagnostic reason comes from the companion helper, and the next three extras
        // summarise the result as compact strings.
        iScope.setExtra("validation_diagnostic_reason", AudioValidationResult.Companion.computeFailureReason(audioValidationResult));
        iScope.setExtra("validation_compact_summary", audioValidationResult.toLogSummary());
        iScope.setExtra("validation_is_usable_audio", String.valueOf(audioValidationResult.isUsable()));
        iScope.setExtra("validation_is_recording_wav", String.valueOf(audioValidationResult.isStandardWav16kMono()));
        // The per-field diagnostics are gathered here first and then written to the scope in one
        // pass below; every value is a string.
        MapBuilder extrasBuilder = new MapBuilder();
        extrasBuilder.put("file_path", audioValidationResult.getFilePath());
        extrasBuilder.put("file_size_bytes", String.valueOf(audioValidationResult.getFileSizeBytes()));
        extrasBuilder.put("format_name", audioValidationResult.getFormatName());
        String str2 = audioValidationResult.getCodecName();
        // A missing codec, sample rate, channel count, bit rate or failure reason becomes an empty
        // string rather than the text "null", so the field is present but blank.
        if (str2 == null) {
            str2 = "";
        }
        extrasBuilder.put("codec_name", str2);
        extrasBuilder.put("duration_ms", String.valueOf(audioValidationResult.getDurationMs()));
        extrasBuilder.put("has_audio_stream", String.valueOf(audioValidationResult.getHasAudioStream()));
        extrasBuilder.put("is_decodable", String.valueOf(audioValidationResult.isDecodable()));
        Integer num = audioValidationResult.getSampleRate();
        // Example: a sample rate of 16000 is stored as "16000", and a missing rate as "".
        String string = num != null ? num.toString() : null;
        if (string == null) {
            string = "";
        }
        extrasBuilder.put("sample_rate", string);
        Integer num2 = audioValidationResult.getChannels();
        String string2 = num2 != null ? num2.toString() : null;
        if (string2 == null) {
            string2 = "";
        }
        extrasBuilder.put("channels", string2);
        Long l10 = audioValidationResult.getBitRate();
        String string3 = l10 != null ? l10.toString() : null;
        extrasBuilder.put("bit_rate", string3 != null ? string3 : "");
        extrasBuilder.put("data_bytes", String.valueOf(audioValidationResult.getDataBytes()));
        String str3 = audioValidationResult.getFailureReason();
        if (str3 == null) {
            str3 = "";
        }
        extrasBuilder.put("failure_reason", str3);
        String str4 = audioValidationResult.getFailureDetail();
        // failure_detail stays empty when there is no detail; otherwise it is cut to its first
        // 2000 characters.
        if (str4 != null) {
            str = kotlin.text.StringsKt.take(str4, 2000);
        }
        extrasBuilder.put("failure_detail", str);
        // Copies each gathered pair to the scope; every key and value was added as a string above,
        // so these casts hold.
        Iterator it = extrasBuilder.build().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            iScope.setExtra((String) entry.getKey(), (String) entry.getValue());
        }
        AudioCaptureStats audioCaptureStats = this.captureStats;
        // Capture statistics are skipped entirely when absent, which SentryReporter also forces
        // with mask bit 32.
        if (audioCaptureStats != null) {
            iScope.setExtra("capture_total_bytes_written", String.valueOf(audioCaptureStats.getTotalBytesWritten()));
            iScope.setExtra("capture_total_frames_written", String.valueOf(audioCaptureStats.getTotalFramesWritten()));
            iScope.setExtra("capture_active_frames", String.valueOf(audioCaptureStats.getActiveFrames()));
            iScope.setExtra("capture_active_frame_ratio", String.valueOf(audioCaptureStats.getActiveFrameRatio()));
            iScope.setExtra("capture_max_amplitude", String.valueOf(audioCaptureStats.getMaxAmplitude()));
            iScope.setExtra("capture_used_internal_audio", String.valueOf(audioCaptureStats.getUsedInternalAudio()));
            iScope.setExtra("capture_internal_only_mode", String.valueOf(audioCaptureStats.getInternalOnlyMode()));
            iScope.setExtra("capture_internal_zero_reads", String.valueOf(audioCaptureStats.getInternalZeroReads()));
            iScope.setExtra("capture_internal_error_reads", String.valueOf(audioCaptureStats.getInternalErrorReads()));
            iScope.setExtra("capture_internal_silent_reads", String.valueOf(audioCaptureStats.getInternalSilentReads()));
            iScope.setExtra("capture_internal_silent_warning_triggered", String.valueOf(audioCaptureStats.getInternalSilentWarningTriggered()));
        }
        // The caller's extras go last; every key and value must be a String, or the cast throws
        // ClassCastException.
        for (Map.Entry entry2 : (Set<Map.Entry>) this.extras.entrySet()) {
            iScope.setExtra((String) entry2.getKey(), (String) entry2.getValue());
        }
        // Captures the message only after all tags and extras are set, using the same level given
        // to the scope.
        Sentry.captureMessage(this.message, this.level);
    }
}
