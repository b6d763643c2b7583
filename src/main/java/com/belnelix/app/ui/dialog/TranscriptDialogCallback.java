/*
 * Callback used by ExportDialog for three jobs chosen by kind. Kind 0 turns a TranscriptExportItem
 * into an HTML segment block and returns it as a String. Kind 1 sets the text segment order from a
 * SelectionOption id. Any other kind sets the summary style and then refreshes the summary file
 * info. Only kind 0 returns something other than Unit.
 */
package com.belnelix.app.ui.dialog;

import kotlin.jvm.functions.Function1;
import app.ui.selection.SelectionOption;

import kotlin.Unit;

public final class TranscriptDialogCallback implements Function1 {
    public final int kind;
    public final ExportDialog dialog;
    public TranscriptDialogCallback(ExportDialog exportDialog, int i) {
        kind = i;
        dialog = exportDialog;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        ExportDialog exportDialog = dialog;
        switch (i) {
            case 0: {
                ExportDialog.TranscriptExportItem item = (ExportDialog.TranscriptExportItem) obj;
                int i2 = ExportDialog.INITIAL_INDEX;
                String str = item.startTime;
                // A time paragraph is produced only when startTime is set, with the time
                // HTML-escaped; otherwise an empty string takes its place.
                String timeBlock = str != null ? "<p class=\"segment-time\">" + (ExportDialog.escapeHtml(str)) + "</p>" : null;
                if (timeBlock == null) {
                    timeBlock = "";
                }
                // Content is escaped before newlines become <br/>, so the inserted tags are not
                // escaped themselves. trimIndent then removes the leading and trailing blank lines
                // and the shared indentation.
                return kotlin.text.StringsKt.trimIndent("\n" + ("<div class=\"segment-block\">\n    " + timeBlock + "\n    <p class=\"segment-text\">" + kotlin.text.StringsKt.replace(ExportDialog.escapeHtml(item.content), "\n", "<br/>", false) + "</p>\n</div>") + "\n            ");
            }
            case 1: {
                SelectionOption option = (SelectionOption) obj;
                int i3 = ExportDialog.INITIAL_INDEX;
                // valueOf requires the option id to be the exact name of a SegmentOrderMode
                // constant, otherwise it throws IllegalArgumentException.
                exportDialog.textFormat = SegmentOrderMode.valueOf(option.id);
                return unit;
            }
            default: {
                SelectionOption option = (SelectionOption) obj;
                int i4 = ExportDialog.INITIAL_INDEX;
                // The file info is refreshed after summaryFormat changes, so it reflects the newly
                // chosen style.
                exportDialog.summaryFormat = SummaryStyle.valueOf(option.id);
                exportDialog.updateSummaryFileInfo();
                return unit;
            }
        }
    }
}
