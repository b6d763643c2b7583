/*
 * Three export formats, each with a label and an extension from the lowercased name, so MD gives
 * "md".
 */
package com.belnelix.app.ui.dialog

/** File format of the summary export in ExportDialog. */
enum class SummaryStyle {
    DOC,
    TXT,
    MD;

    fun label(): String = when (this) {
        DOC -> "Word (.doc)"
        TXT -> "Text (.txt)"
        MD -> "Markdown (.md)"
    }

    fun extension(): String = name.lowercase()
}
