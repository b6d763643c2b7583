/*
 * Click handler for one entry in the summary template popup. Picking a template other than the
 * current one stores it on the recording and asks for a new summary. The popup closes in every
 * case.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.View;
import android.widget.PopupWindow;

import com.belnelix.app.data.model.SummaryTemplate;

public final class SummaryTemplateClickListener implements View.OnClickListener {
    public final SummaryTemplate template;
    public final Long templateId;
    public final RecordingResultFragment fragment;
    public final PopupWindow popup;

    public SummaryTemplateClickListener(SummaryTemplate summaryTemplate, Long templateId, RecordingResultFragment recordingResultFragment, PopupWindow popupWindow) {
        this.template = summaryTemplate;
        this.templateId = templateId;
        this.fragment = recordingResultFragment;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        SummaryTemplate template = this.template;
        long id = template.getId();
        Long currentId = this.templateId;
        // A null current id counts as different, so any first choice triggers the update. Picking
        // the current template again only closes the popup.
        if (currentId == null || id != currentId.longValue()) {
            RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
            RecordingResultFragment recordingResultFragment = this.fragment;
            // The template id is saved before the new summary is requested, and both calls go
            // through the fragment's view model.
            recordingResultFragment.getViewModel().updateRecordingSummaryTemplate(template.getId());
            recordingResultFragment.getViewModel().resummarizeCurrentRecording(template.getId());
        }
        this.popup.dismiss();
    }
}
