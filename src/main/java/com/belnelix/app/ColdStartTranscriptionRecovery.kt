/*
 * On cold start, resolves the user and recording repositories and the transcription queue through
 * the Hilt entry point, then reconciles recordings left mid-transcription. With no active user it
 * resets transcription status across recordings and stops. With a user, it reads that user's
 * recoverable cloud transcriptions, resets the unrecoverable ones, re-enqueues each recoverable as
 * a queued cloud recovery task and starts the queue once. Any exception is logged and not
 * rethrown, so a failure never reaches the caller of run.
 */
package com.belnelix.app

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import com.belnelix.app.logging.LogCategory

internal class ColdStartTranscriptionRecovery(private val app: GeodeApp) {

    suspend fun run() {
        try {
            val entryPoint = EntryPointAccessors.fromApplication(
                app.applicationContext,
                GeodeApp.AppEntryPoint::class.java,
            )
            val userRepository = entryPoint.userRepository
            val recordingRepository = entryPoint.recordingRepository
            val transcriptionQueue = entryPoint.transcriptionQueue
            // first() takes only the current emission of the active-user flow, so this is a
            // one-shot check rather than a subscription; null means nobody is logged in.
            val activeUser = userRepository.userDao.getActiveUser().first()

            if (activeUser == null) {
                AppLogger.info(
                    LogCategory.APP,
                    "冷启动检查进行中转写: 当前无活跃登录用户",
                    "GeodeApp"
                )
                // Without a user nothing can be resumed, so statuses are reset for all recordings
                // the DAO matches; the count only decides whether to log.
                val resetCount = recordingRepository.recordingDao.resetTranscriptionStatus()
                if (resetCount > 0) {
                    AppLogger.info(
                        LogCategory.APP,
                        "未登录，已重置 $resetCount 条转录状态为 FAILED",
                        "GeodeApp"
                    )
                }
                return
            }

            val userId = activeUser.id
            // The in-progress list feeds only the diagnostic log, which records the user id, the
            // count and the ids as a bracketed list such as [3, 7].
            val inProgress =
                recordingRepository.recordingDao.getActiveTranscriptions()
            AppLogger.info(
                LogCategory.APP,
                LogCategory.format(
                    "冷启动检查进行中转写: activeUser=%s, count=%d, tasks=%s",
                    userId,
                    inProgress.size,
                    inProgress.joinToString(prefix = "[", postfix = "]") { it.id.toString() }
                ),
                "GeodeApp"
            )
            // The recoverable list is read before the reset below runs, so the reset can't change
            // which recordings get re-queued.
            val recoverables =
                recordingRepository.recordingDao
                    .getRecoverableCloudTranscriptions(userId)
            val resetUnrecoverable =
                recordingRepository.recordingDao.resetUnrecoverableTranscriptionStatus(userId)
            if (resetUnrecoverable > 0) {
                AppLogger.info(
                    LogCategory.APP,
                    "已重置 $resetUnrecoverable 条不可恢复的转录状态为 FAILED",
                    "GeodeApp"
                )
            }

            // Returning here skips start(), so an empty recovery leaves the queue untouched.
            if (recoverables.isEmpty()) {
                AppLogger.info(LogCategory.APP, "无可恢复的云端转写任务", "GeodeApp")
                return
            }

            AppLogger.info(
                LogCategory.APP,
                "恢复 ${recoverables.size} 条云端转写轮询",
                "GeodeApp"
            )
            for (recording in recoverables) {
                // Re-queue as a cloud task so polling resumes with the stored request id
                val task = TranscriptionTask(
                    recordingId = recording.id,
                    recordingTitle = recording.title,
                    filePath = recording.filePath,
                    method = TranscriptionMethod.CLOUD,
                    status = TranscriptionStatus.QUEUED,
                    language = recording.language,
                    requestId = recording.cloudTranscriptionRequestId,
                    audioDuration = recording.duration,
                    isRecovery = true,
                )
                // Every task is enqueued before the single start() call, so the queue begins with
                // the full recovery batch.
                transcriptionQueue.enqueue(task)
                AppLogger.info(
                    LogCategory.APP,
                    "恢复轮询: id=${recording.id}, " +
                            "requestId=${recording.cloudTranscriptionRequestId}",
                    "GeodeApp"
                )
            }
            transcriptionQueue.start()
            AppLogger.info(LogCategory.APP, "云端转写轮询已恢复", "GeodeApp")
        } catch (e: Exception) {
            // Errors from any step, including lookup of the entry point, end here and are only
            // logged.
            AppLogger.error("重置转录状态失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
