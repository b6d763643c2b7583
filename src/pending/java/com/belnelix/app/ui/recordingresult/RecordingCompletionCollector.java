/*
 * FlowCollector of TranscriptionEvent values. When a Finished event reports success for the
 * recording id currently held in the view model's recordingIdFlow, it sends
 * TranscriptionCompletedEffect into the view model's _effect channel. Other events, failed
 * finishes and finishes for other recordings are ignored.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.service.transcription.TranscriptionEvent;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class RecordingCompletionCollector implements FlowCollector {
    public final RecordingResultViewModel viewModel;

    public RecordingCompletionCollector(RecordingResultViewModel recordingResultViewModel) {
        this.viewModel = recordingResultViewModel;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        // Every emitted value must be a TranscriptionEvent, or the cast throws.
        TranscriptionEvent event = (TranscriptionEvent) obj;
        TranscriptionEvent.Finished finished;
        if (event instanceof TranscriptionEvent.Finished) {
            finished = (TranscriptionEvent.Finished) event;
        } else {
            finished = null;
        }
        // Only a finished event for the recording shown here triggers the effect
        if (finished != null && finished.success) {
            long recordingId = finished.recordingId;
            RecordingResultViewModel viewModel = this.viewModel;
            if (recordingId == ((Number) viewModel.recordingIdFlow.getValue()).longValue()) {
                Object sendResult = viewModel._effect.send(TranscriptionCompletedEffect.INSTANCE, continuation);
                // When send suspends, the suspended marker is returned so emit resumes later;
                // otherwise emit completes with Unit.
                if (sendResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return sendResult;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
