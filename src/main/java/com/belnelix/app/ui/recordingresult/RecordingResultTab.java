/*
 * Names the two tab or button positions of the recording result screen, in ordinal order.
 */
package com.belnelix.app.ui.recordingresult;

public enum RecordingResultTab {
    TRANSCRIBE_BUTTON,
    SUMMARY_TAB,
}
