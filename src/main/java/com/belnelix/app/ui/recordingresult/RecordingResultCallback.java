/*
 * Function1 that forwards a value from the result screen to the fragment, with kind choosing how
 * p0 is read. Kind 0 reads an Integer segment index to seek to, 1 reads a TranscriptionMethod to
 * open the transcription dialog, and any other value reads a Long recording id to resummarize. It
 * always returns Unit.
 */
package com.belnelix.app.ui.recordingresult;

import com.belnelix.app.data.local.database.RecordingSegmentEntity;
import com.belnelix.app.data.local.database.TranscriptionMethod;

import kotlin.Unit;

public final class RecordingResultCallback implements kotlin.jvm.functions.Function1 {
    public final int $kind;
    public final RecordingResultFragment fragment;

    public RecordingResultCallback(RecordingResultFragment recordingResultFragment, int kind) {
        this.$kind = kind;
        this.fragment = recordingResultFragment;
    }

    @Override
    public final Object invoke(Object p0) {
        int i = this.$kind;
        Unit unit = Unit.INSTANCE;
        RecordingResultFragment fragment = this.fragment;
        switch (i) {
            case 0:
                int index = (Integer) p0;
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                // Seeking happens only when editing is not allowed; an index past the adapter's
                // segments yields null from getOrNull and does nothing, as does a segment with no
                // start time.
                if (!fragment.isEditAllowed()) {
                    RecordingSegmentEntity recordingSegmentEntity = (RecordingSegmentEntity) kotlin.collections.CollectionsKt.getOrNull(fragment.getTranscriptAdapter().getSegments(), index);
                    Number startTime = recordingSegmentEntity != null ? recordingSegmentEntity.getStartTime() : null;
                    if (startTime != null) {
                        // The start time is passed on as a double, whatever Number type the
                        // segment holds.
                        double doubleValue = startTime.doubleValue();
                        fragment.getAudioPlayer().seekToSegment(doubleValue);
                    }
                }
                break;
            case 1:
                TranscriptionMethod method = (TranscriptionMethod) p0;
                RecordingResultFragment.Companion companion2 = RecordingResultFragment.Companion;
                fragment.showTranscriptionDialog(method);
                break;
            default:
                Long recordingId = (Long) p0;
                RecordingResultFragment.Companion companion3 = RecordingResultFragment.Companion;
                fragment.getViewModel().resummarizeCurrentRecording(recordingId);
                break;
        }
        return unit;
    }
}
