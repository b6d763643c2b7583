/*
 * Each constant supplies a display label and a file extension; the extension is the lowercased
 * name, so DOC gives "doc".
 */
package com.belnelix.app.ui.dialog

/** File format of the transcript export in ExportDialog: a Word-readable HTML document or plain text. */
enum class SegmentOrderMode {
    DOC,
    TXT;

    fun label(): String = when (this) {
        DOC -> "Word (.doc)"
        TXT -> "Text (.txt)"
    }

    fun extension(): String = name.lowercase()
}
