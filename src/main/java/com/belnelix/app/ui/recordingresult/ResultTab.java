/*
 * Enumerates the two result tabs; SwitchMappings indexes them by position, so their order matters.
 */
package com.belnelix.app.ui.recordingresult;

public enum ResultTab {
    TRANSCRIPTION,
    SUMMARY,
}
