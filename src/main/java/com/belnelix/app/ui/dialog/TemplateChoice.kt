package com.belnelix.app.ui.dialog

import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.Language

/**
 * What the import dialog reports on confirm: the transcription method, the audio language and the
 * summary template id (null when no template is chosen). DialogResultHandler turns it into
 * ImportSettings.
 */
data class TemplateChoice(
    @JvmField val enabled: TranscriptionMethod,
    @JvmField val language: Language,
    @JvmField val template: Long?
)
