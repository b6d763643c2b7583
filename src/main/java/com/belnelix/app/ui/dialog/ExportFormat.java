/*
 * Three export kinds, whose ordinals 0 to 2 index ExportWhenMappings' first table.
 */
package com.belnelix.app.ui.dialog;

public enum ExportFormat {
    TEXT,
    SUMMARY,
    AUDIO
}
