/*
 * Runs title generation for a recording and logs any failure except coroutine cancellation, so a
 * title error never propagates to the caller.
 */
package com.belnelix.app.service.summary

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import java.util.concurrent.CancellationException

internal suspend fun SummaryService.autoTitleContinuation(
    recordingId: Long,
    summaryText: String,
    summaryLanguage: String,
) {
    try {
        generateTitle(
            recordingId = recordingId,
            summaryText = summaryText,
            language = summaryLanguage,
        )
    } catch (e: CancellationException) {
        // This is rethrown before the generic catch, which would otherwise absorb cancellation and
        // let the coroutine keep running.
        throw e
    } catch (e: Exception) {
        AppLogger.logError(
            "自动生成标题失败: $recordingId",
            LogCategory.TRANSCRIPTION,
            "SummaryService",
            e,
        )
    }
}
