/*
 * Click listener for one transcription row. It passes its fixed position to the adapter's listener
 * unless the adapter is in edit mode.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final TranscriptionAdapter adapter;
    public final int position;

    public ItemClickListener(TranscriptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Clicks made while editing are dropped, and a null listener also turns the click into a
        // no-op.
        if (this.adapter.isEditing) {
            return;
        }
        RecordingResultCallback recordingResultCallback = this.adapter.listener;
        if (recordingResultCallback != null) {
            recordingResultCallback.invoke(this.position);
        }
    }
}
