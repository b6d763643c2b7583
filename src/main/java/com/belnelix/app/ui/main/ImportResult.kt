/*
 * Reports an import's progress as current-of-total counts, then ends with either a success
 * carrying the imported recording ids and follow-up options or an error message.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.MediaType

/** Progress and outcome of an import. */
sealed class ImportResult {
    data class ImportProgress(val current: Int, val total: Int) : ImportResult()
    data class ImportSuccess(
        val count: Int,
        val recordingIds: List<Long>,
        val startTranscription: Boolean = false,
        val mediaType: MediaType = MediaType.AUDIO
    ) : ImportResult()
    data class ImportError(val message: String) : ImportResult()
}
