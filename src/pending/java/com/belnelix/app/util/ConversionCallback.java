/*
 * Completion handler for FFmpegKit sessions that resumes a waiting coroutine with the outcome. For
 * an FFprobe session it resumes with an AudioValidationResult. On success that result is parsed
 * from the probe output; when the probe fails or its output cannot be parsed, it is a failure
 * result naming the output file and a reason. For an FFmpeg conversion it resumes with true, or
 * with a failure carrying a localized message.
 */
package com.belnelix.app.util;


import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.arthenica.ffmpegkit.FFprobeSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.belnelix.app.direct.R;


import java.io.File;
import java.util.Objects;

import kotlinx.coroutines.CancellableContinuationImpl;

import kotlin.Result;
import com.belnelix.app.core.LocalizedStrings;


public final class ConversionCallback implements FFmpegSessionCompleteCallback, FFprobeSessionCompleteCallback {
    public final int mode;
    public final CancellableContinuationImpl $continuation;
    public final File $outputFile;
    public final MediaFileProcessor this$0;

    /**
     * Sets mode 2, which takes the default branch of the FFmpeg handler; the other constructor
     * lets the caller choose the mode.
     */
    public ConversionCallback(CancellableContinuationImpl cancellableContinuationImpl, File file, MediaFileProcessor mediaFileProcessor) {
        this.mode = 2;
        this.$continuation = cancellableContinuationImpl;
        this.$outputFile = file;
        this.this$0 = mediaFileProcessor;
    }

    public ConversionCallback(File file, CancellableContinuationImpl cancellableContinuationImpl, MediaFileProcessor mediaFileProcessor, int mode) {
        this.mode = mode;
        this.$outputFile = file;
        this.$continuation = cancellableContinuationImpl;
        this.this$0 = mediaFileProcessor;
    }

    @Override
    public void apply(FFprobeSession session) {
        if (!ReturnCode.isSuccess(session.getReturnCode())) {
            String output = session.getOutput();
            // Failed probe: the result keeps the file's path and current length, the reason
            // "ffprobe_failed", and at most the first 4000 characters of the probe output as
            // detail.
            this.$continuation.resumeWith(new AudioValidationResult(Objects.requireNonNull(this.$outputFile.getAbsolutePath()), this.$outputFile.length(), null, null, 0L, false, false, null, null, null, 0L, "ffprobe_failed", output != null ? kotlin.text.StringsKt.take(output, 4000) : null, 2044, null));
            return;
        }
        try {
            MediaFileProcessor mediaFileProcessor = this.this$0;
            String output = session.getOutput();
            // parseProbeOutput may throw; any exception becomes a failure result below, so the
            // continuation is still resumed.
            this.$continuation.resumeWith(MediaFileProcessor.parseProbeOutput(mediaFileProcessor, this.$outputFile, output));
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null) {
                // Falls back to the exception's class name so the detail never starts with a null
                // message. For example, a NumberFormatException without a message gives
                // "NumberFormatException: " followed by the output.
                message = e.getClass().getSimpleName();
            }
            String output = session.getOutput();
            String strN = message + ": " + (output != null ? kotlin.text.StringsKt.take(output, 4000) : null);
            this.$continuation.resumeWith(new AudioValidationResult(Objects.requireNonNull(this.$outputFile.getAbsolutePath()), this.$outputFile.length(), null, null, 0L, false, false, null, null, null, 0L, "ffprobe_parse_failed", strN, 2044, null));
        }
    }

    @Override
    public void apply(FFmpegSession session) {
        // Every mode handles a finished conversion the same way
        switch (this.mode) {
            case 0: {
                ReturnCode returnCode = session.getReturnCode();
                // Success needs all three: a successful return code, an output file that exists,
                // and one that is non-empty. A zero-byte output counts as a failure even when the
                // return code reports success.
                if (ReturnCode.isSuccess(returnCode) && this.$outputFile.exists() && this.$outputFile.length() > 0) {
                    this.$continuation.resumeWith(Boolean.TRUE);
                } else {
                    Object[] formatArgs = {session.getOutput(), returnCode};
                    // The failure is delivered as a Result.Failure value rather than thrown,
                    // carrying the session output and return code in the message.
                    this.$continuation.resumeWith(new Result.Failure(new Exception(LocalizedStrings.getString(this.this$0.context, R.string.audio_convert_failed_with_error_format, formatArgs))));
                }
                return;
            }
            default: {
                ReturnCode returnCode = session.getReturnCode();
                if (ReturnCode.isSuccess(returnCode) && this.$outputFile.exists() && this.$outputFile.length() > 0) {
                    this.$continuation.resumeWith(Boolean.TRUE);
                } else {
                    Object[] formatArgs = {session.getOutput(), returnCode};
                    this.$continuation.resumeWith(new Result.Failure(new Exception(LocalizedStrings.getString(this.this$0.context, R.string.audio_convert_failed_with_error_format, formatArgs))));
                }
                return;
            }
        }
    }
}
