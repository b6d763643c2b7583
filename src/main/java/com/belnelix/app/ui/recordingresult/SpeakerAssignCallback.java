/*
 * Function1 that takes the SpeakerUiModel picked in a dialog. It passes the segment's id, the
 * speaker name captured at construction, the picked speaker's id and the checkbox state to the
 * view model's assignSegmentSpeaker, then dismisses the dialog.
 */
package com.belnelix.app.ui.recordingresult;

import android.app.Dialog;
import android.widget.CheckBox;

import com.belnelix.app.data.local.database.RecordingSegmentEntity;

import kotlin.Unit;

/**
 * Assigns the chosen speaker to the segment and closes the dialog.
 */
public final class SpeakerAssignCallback implements kotlin.jvm.functions.Function1 {
    public final RecordingResultFragment fragment;
    public final RecordingSegmentEntity entity;
    public final String speakerName;
    public final CheckBox checkBox;
    public final Dialog dialog;

    public SpeakerAssignCallback(
            RecordingResultFragment fragment,
            RecordingSegmentEntity entity,
            String speakerName,
            CheckBox checkBox,
            Dialog dialog
    ) {
        this.fragment = fragment;
        this.entity = entity;
        this.speakerName = speakerName;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object p0) {
        // p0 must be a SpeakerUiModel, or the cast throws before anything is assigned.
        SpeakerUiModel speakerUiModel = (SpeakerUiModel) p0;
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        fragment.getViewModel().assignSegmentSpeaker(
                entity.getId(),
                speakerName,
                speakerUiModel.speakerId,
                checkBox.isChecked()
        );
        dialog.dismiss();
        return Unit.INSTANCE;
    }
}
