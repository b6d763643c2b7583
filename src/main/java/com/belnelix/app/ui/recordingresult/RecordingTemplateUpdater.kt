/*
 * Loads the recording currently selected in recordingIdFlow and saves it again with
 * summaryTemplateId set to the given template. If no recording exists for that id, nothing is
 * written.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.RecordingEntity

internal class RecordingTemplateUpdater(
    private val model: RecordingResultViewModel,
    private val templateId: Long
) {
    suspend fun update() {
        val existing: RecordingEntity? =
            model.recordingRepository.recordingDao.getRecordingById(model.recordingIdFlow.value)
        if (existing != null) {
            model.recordingRepository.update(existing.copy(summaryTemplateId = templateId))
        }
    }
}
