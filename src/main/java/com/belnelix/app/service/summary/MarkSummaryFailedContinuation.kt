/*
 * Reads the recording row by id. When it exists with a PROCESSING summary, it writes a copy with
 * FAILED and a fresh modifiedAt. A missing row or any other status is left unchanged.
 */
package com.belnelix.app.service.summary

import com.belnelix.app.data.local.database.SummaryStatus

// Marks the summary as failed if it is still being processed.
internal suspend fun SummaryService.markSummaryFailedContinuation(recordingId: Long) {
    val current = recordingRepository.recordingDao.getRecordingById(recordingId)
    if (current != null && current.summaryStatus == SummaryStatus.PROCESSING) {
        recordingRepository.update(
            current.copy(
                summaryStatus = SummaryStatus.FAILED,
                modifiedAt = System.currentTimeMillis(),
            )
        )
    }
}
