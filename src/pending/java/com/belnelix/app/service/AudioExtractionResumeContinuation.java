/*
 * Keeps the state of a suspended AudioExtractionForegroundService.markExtractionFailed call. On
 * resume it records the value and re-enters that static method for the stored service instance.
 */
package com.belnelix.app.service;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class AudioExtractionResumeContinuation extends ContinuationImpl {
    Object extra;
    final AudioExtractionForegroundService audioExtractionForegroundService;
    int label;
    Object message;
    long recordingId;
    Object result;

    public AudioExtractionResumeContinuation(AudioExtractionForegroundService audioExtractionForegroundService, Continuation continuation) {
        super(continuation);
        this.audioExtractionForegroundService = audioExtractionForegroundService;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        // The method is static, so the service goes in as its first argument. The 0L and null
        // arguments sit beside fields this method leaves unchanged: recordingId, message and extra
        // keep their values into the re-entered call.
        return AudioExtractionForegroundService.markExtractionFailed(this.audioExtractionForegroundService, 0L, null, this);
    }
}
