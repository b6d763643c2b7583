/*
 * Sends an audio-issue message to Sentry. It first applies the default-override mask; then, only
 * when Sentry is enabled, it runs a SentryScopeCallback in a temporary scope that tags the event
 * and captures the message.
 */
package com.belnelix.app.util;

import com.belnelix.app.service.AudioCaptureStats;

import io.sentry.Sentry;
import io.sentry.SentryLevel;

import java.util.Map;

public final class SentryReporter {

    // Bit 4 of the mask selects SentryLevel.ERROR, bit 0x20 drops the capture stats
    public static void report(String category, String message, SentryLevel level, Long recordingId, AudioValidationResult validation, AudioCaptureStats captureStats, Map extras, int defaultsMask) {
        // Example: mask 36 (4 | 32) forces ERROR and drops the capture stats, while mask 0 keeps
        // the caller's level and stats.
        if ((defaultsMask & 4) != 0) {
            level = SentryLevel.ERROR;
        }
        if ((defaultsMask & 32) != 0) {
            captureStats = null;
        }
        if (!Sentry.isEnabled()) {
            return;
        }
        Sentry.withScope(new SentryScopeCallback(level, category, recordingId, validation, captureStats, extras, message));
    }
}
