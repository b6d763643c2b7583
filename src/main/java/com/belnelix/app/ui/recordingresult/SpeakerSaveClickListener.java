/*
 * Captures the dialog input, fragment, segment, speaker name, checkbox and dialog at construction
 * and passes them unchanged to the static RecordingResultFragment.renameSpeaker on each click. The
 * click and the done action in SpeakerSaveEditorListener therefore run the same rename.
 */
package com.belnelix.app.ui.recordingresult;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnelix.app.data.local.database.RecordingSegmentEntity;

/**
 * Click listener that hands the speaker dialog input to the fragment.
 */
public final class SpeakerSaveClickListener implements View.OnClickListener {
    public final EditText input;
    public final RecordingResultFragment fragment;
    public final RecordingSegmentEntity entity;
    public final String speakerName;
    public final CheckBox checkBox;
    public final Dialog dialog;

    public SpeakerSaveClickListener(
            EditText input,
            RecordingResultFragment fragment,
            RecordingSegmentEntity entity,
            String speakerName,
            CheckBox checkBox,
            Dialog dialog
    ) {
        this.input = input;
        this.fragment = fragment;
        this.entity = entity;
        this.speakerName = speakerName;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; only the references held since construction are passed on.
        RecordingResultFragment.renameSpeaker(input, fragment, entity, speakerName, checkBox, dialog);
    }
}
