/*
 * Holds the same six references as SpeakerSaveClickListener and calls the same static
 * RecordingResultFragment.renameSpeaker, so pressing done in the dialog's field saves just as the
 * button does.
 */
package com.belnelix.app.ui.recordingresult;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelix.app.data.local.database.RecordingSegmentEntity;

/**
 * Editor action listener that hands the speaker dialog input to the fragment on the done action.
 */
public final class SpeakerSaveEditorListener implements TextView.OnEditorActionListener {
    public final EditText input;
    public final RecordingResultFragment fragment;
    public final RecordingSegmentEntity entity;
    public final String speakerName;
    public final CheckBox checkBox;
    public final Dialog dialog;

    public SpeakerSaveEditorListener(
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
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Only IME_ACTION_DONE saves and returns true to consume the action; every other action id
        // calls nothing and returns false, which leaves it to the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            RecordingResultFragment.renameSpeaker(input, fragment, entity, speakerName, checkBox, dialog);
            return true;
        }
        RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
        return false;
    }
}
