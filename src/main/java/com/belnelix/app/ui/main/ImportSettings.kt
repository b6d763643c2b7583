/*
 * Holds the transcription method, language and optional summary template chosen for an import.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.TranscriptionMethod

data class ImportSettings(
    val transcriptionMethod: TranscriptionMethod,
    val language: String,
    val summaryTemplateId: Long?
)
