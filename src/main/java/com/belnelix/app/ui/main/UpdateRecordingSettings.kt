/*
 * Loads the recording by id and returns silently if none exists. Otherwise it saves a copy with
 * the new template, language, method and a fresh modification time.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.TranscriptionMethod

suspend fun MainViewModel.updateRecordingSettingsCoroutine(
    recordingId: Long,
    summaryTemplateId: Long?,
    language: String,
    transcriptionMethod: TranscriptionMethod
) {
    val existing = recordingRepository.recordingDao.getRecordingById(recordingId) ?: return
    recordingRepository.update(
        existing.copy(
            summaryTemplateId = summaryTemplateId,
            language = language,
            transcriptionMethod = transcriptionMethod,
            modifiedAt = System.currentTimeMillis(),
        )
    )
}
