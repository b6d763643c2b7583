package com.belnelix.app.service.summary

import com.belnelix.app.data.local.database.SummaryStatus

// Marks the title generation as failed if it is still being processed.
internal suspend fun SummaryService.markTitleFailedContinuation(recordingId: Long) {
    val latest = recordingRepository.recordingDao.getRecordingById(recordingId)
    // Checks titleSummaryStatus only. A missing recording or a title already past PROCESSING keeps
    // its state.
    if (latest != null && latest.titleSummaryStatus == SummaryStatus.PROCESSING) {
        recordingRepository.update(
            latest.copy(
                titleSummaryStatus = SummaryStatus.FAILED,
                modifiedAt = System.currentTimeMillis(),
            )
        )
    }
}
