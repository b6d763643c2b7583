/*
 * Decides whether a recording may be transcribed and hands accepted work to one of two paths:
 * LOCAL jobs go to LocalTranscriptionForegroundService through intents, and other methods go into
 * the injected queue as TranscriptionTask objects. The start paths load the recording from the DAO
 * and resolve the method, with an explicit argument winning over the stored value. They then run
 * checkTranscriptionAllowed, and only after that write the row back and dispatch. The status
 * stored on the recording row is the shared state: QUEUED and PROCESSING block switching and
 * retranscribing, and cancellation chooses its action from it. Failures surface as
 * IllegalStateException or IllegalArgumentException carrying localized messages.
 */
package com.belnelix.app.service.transcription

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.local.database.isAudioReady
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.RecordingSegmentRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitStatusMapper
import com.belnelix.app.domain.benefit.UsageLimit2
import com.belnelix.app.domain.benefit.Unlimited
import com.belnelix.app.ui.transcription.model.TranscriptionTask
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.core.LocalizedStrings

/**
 * Holds no state of its own beyond the injected collaborators, and each call re-reads the
 * recording from the DAO instead of caching it.
 */
class TranscriptionController @Inject constructor(
    @ApplicationContext private val appContext: Context,
    @JvmField
    val queue: TranscriptionContract,
    private val recordingRepository: RecordingRepository,
    private val scheduler: RecordingSegmentRepository,
    private val subscriptionRepository: UserBenefitRepository,
    private val benefitChecker: BenefitStatusMapper,
    private val analytics: AnalyticsTracker
) {
    /**
     * UI state is read from the concrete TranscriptionQueue when the controller is built, so the
     * injected contract has to be that implementation for the cast to succeed.
     */
    val transcriptionState: StateFlow<TranscriptionState2> = (queue as TranscriptionQueue).uiState

    /**
     * Accepts only recordings whose status is PENDING or FAILED. COMPLETED, QUEUED or PROCESSING
     * recordings end in the IllegalStateException at the bottom, which names the status. Example:
     * a FAILED recording stored as CLOUD and called with LOCAL is saved as LOCAL and QUEUED, then
     * handed to the foreground service.
     */
    suspend fun startTranscription(
        recordingId: Long,
        method: TranscriptionMethod? = null
    ) {
        // A missing id fails with IllegalArgumentException before any check or write.
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
            ?: throw IllegalArgumentException(LocalizedStrings.getString(appContext, R.string.recording_not_found_format, recordingId.toString()))

        // An explicit method overrides the stored one. It is written back on both paths, and the
        // cloud path also carries it inside the task.
        val finalMethod = method ?: recording.transcriptionMethod
        val recordingWithFinalMethod = recording.copy(transcriptionMethod = finalMethod)
        // The permission check sees the overridden method, so an explicit LOCAL request meets the
        // Android 10 rule even when the stored method differs.
        checkTranscriptionAllowed(recordingWithFinalMethod)

        if (recording.isAudioReady() && (recordingWithFinalMethod.transcriptionStatus == TranscriptionStatus.PENDING ||
                    recordingWithFinalMethod.transcriptionStatus == TranscriptionStatus.FAILED)) {
            // The task keeps the stored cloud request id, whereas retranscribe sends null.
            val task = TranscriptionTask(
                recordingId = recordingWithFinalMethod.id,
                recordingTitle = recordingWithFinalMethod.title,
                filePath = recordingWithFinalMethod.filePath,
                method = finalMethod,
                status = TranscriptionStatus.QUEUED,
                language = recordingWithFinalMethod.language,
                requestId = recordingWithFinalMethod.cloudTranscriptionRequestId,
                audioDuration = recordingWithFinalMethod.duration
            )

            // The start event is tracked before any write, so a failure in update or dispatch
            // still leaves it recorded.
            analytics.trackTranscriptionStart(recordingWithFinalMethod, isRegenerate = false)

            // The local path marks the row QUEUED itself before starting the service, while the
            // cloud path leaves the status at PENDING or FAILED here.
            if (finalMethod == TranscriptionMethod.LOCAL) {
                recordingRepository.update(
                    recordingWithFinalMethod.copy(transcriptionStatus = TranscriptionStatus.QUEUED)
                )
                startLocalForegroundService(recordingId = task.recordingId)
            } else {
                // The row is rewritten only when the method actually changed.
                if (recording.transcriptionMethod != finalMethod) {
                    recordingRepository.update(recordingWithFinalMethod)
                }
                queue.enqueue(task)
            }
        } else {
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.transcription_state_not_allowed_format, recordingWithFinalMethod.transcriptionStatus.name))
        }
    }

    /**
     * Starts each recording in turn with its stored method. The first id that throws stops the
     * loop, and recordings already started stay started.
     */
    suspend fun enqueueTranscriptions(recordingIds: List<Long>) {
        for (id in recordingIds) {
            startTranscription(id)
        }
    }

    /**
     * 检查是否允许转录，不允许时抛出 IllegalStateException。
     * 各状态的说明文案由 [BenefitStatusMapper.describeTranscriptionState] 提供。
     */
    private fun checkTranscriptionAllowed(recording: com.belnelix.app.data.local.database.RecordingEntity) {
        // Checks run in order (audio readiness, platform version for LOCAL, then quota state), and
        // the first failure is the one reported.
        if (!recording.isAudioReady()) {
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.media_track_not_ready))
        }

        // VERSION_CODES.Q is API 29, so LOCAL is refused below Android 10 before any quota is
        // consulted.
        if (recording.transcriptionMethod == TranscriptionMethod.LOCAL &&
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q
        ) {
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.local_transcription_requires_android_10))
        }

        // Uses the current values of both flows as a snapshot and does not wait for fresh data.
        val state = BenefitStatusMapper.resolveTranscriptionState(
            recording,
            subscriptionRepository.usageFlow.value,
            subscriptionRepository.transcriptionLimitFlow.value
        )
        // Unlimited is the only state that lets the call proceed, and every other state ends in a
        // throw below.
        if (state is Unlimited) return

        // Only these two states are reported to analytics before throwing, with the remaining
        // local minutes.
        if (state is UsageLimit2.CloudBlocked || state is UsageLimit2.LocalQuotaExhausted) {
            analytics.trackQuotaHit(
                quotaType = "transcription",
                taskMode = analytics.methodLabel(recording.transcriptionMethod),
                remaining = BenefitStatusMapper.remainingLocalMinutes(subscriptionRepository.usageFlow.value)
            )
            throw IllegalStateException(
                benefitChecker.describeTranscriptionState(state)
                    ?: LocalizedStrings.getString(appContext, R.string.transcription_not_allowed)
            )
        }

        // All remaining non-Unlimited states throw the same kind of message without an analytics
        // event.
        throw IllegalStateException(
            benefitChecker.describeTranscriptionState(state)
                ?: LocalizedStrings.getString(appContext, R.string.transcription_not_allowed)
        )
    }

    /**
     * An unknown id is ignored without error, and PENDING, FAILED or COMPLETED recordings are left
     * alone; no branch here changes the row's status.
     */
    suspend fun cancelTranscription(recordingId: Long) {
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
        if (recording != null) {
            if (recording.transcriptionMethod == TranscriptionMethod.LOCAL &&
                (recording.transcriptionStatus == TranscriptionStatus.QUEUED || recording.transcriptionStatus == TranscriptionStatus.PROCESSING)) {
                // LOCAL jobs are cancelled through the service whether they are still queued or
                // already running.
                startLocalForegroundService(recordingId = recordingId, cancel = true)
            } else if (recording.transcriptionStatus == TranscriptionStatus.QUEUED) {
                // A queued non-local task is only removed from the queue.
                queue.dequeue(recordingId)
            } else if (recording.transcriptionStatus == TranscriptionStatus.PROCESSING) {
                // A running non-local transcription cannot be stopped from here, so the call
                // throws.
                throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.transcription_stop_local_only))
            }
        }
    }

    /**
     * 切换转录引擎
     *
     * - LOCAL 引擎需要 Android 10 及以上
     * - COMPLETED 状态：允许导向新引擎，重置为 PENDING，用户可重新触发转录
     * - PENDING / FAILED 状态：允许直接切换引擎
     * - QUEUED / PROCESSING 状态：不允许切换，转录排队或进行中抛异常由调用方阻断
     */
    suspend fun switchTranscriptionMethod(recordingId: Long, targetMethod: TranscriptionMethod) {
        // The version check comes before the lookup, so on older devices a LOCAL switch fails even
        // for an unknown id.
        if (targetMethod == TranscriptionMethod.LOCAL && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.local_transcription_requires_android_10))
        }

        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
            ?: throw IllegalArgumentException(LocalizedStrings.getString(appContext, R.string.recording_not_found_format, recordingId.toString()))

        // 转录排队或进行中不允许切换引擎
        if (recording.transcriptionStatus == TranscriptionStatus.PROCESSING ||
            recording.transcriptionStatus == TranscriptionStatus.QUEUED) {
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.transcription_method_switch_not_allowed))
        }

        // COMPLETED 状态重置为 PENDING，其余状态保持不变
        val updatedRecording = recording.copy(
            transcriptionMethod = targetMethod,
            transcriptionStatus = if (recording.transcriptionStatus == TranscriptionStatus.COMPLETED) {
                TranscriptionStatus.PENDING
            } else {
                recording.transcriptionStatus
            }
        )
        recordingRepository.update(updatedRecording)

        // 仅在状态为 PENDING 时删除旧段落
        if (updatedRecording.transcriptionStatus == TranscriptionStatus.PENDING) {
            // This covers COMPLETED rows that were just reset as well as rows that were already
            // PENDING, while FAILED rows keep their segments. Example: a COMPLETED CLOUD row
            // switched to LOCAL becomes PENDING LOCAL and loses its segments.
            scheduler.deleteSegments(recordingId)
        }
    }

    /**
     * 重新根据新引擎进行转录
     * - 将状态重置为 QUEUED，并清除云端请求 ID
     * - 删除旧的Segment
     */
    suspend fun retranscribe(recordingId: Long, newEngine: TranscriptionMethod? = null) {
        // Unlike startTranscription, this accepts any status except QUEUED or PROCESSING, so
        // COMPLETED recordings can be redone.
        AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 被调用, recordingId=$recordingId, method=$newEngine", "Service")
        val recording = recordingRepository.recordingDao.getRecordingById(recordingId)
            ?: throw IllegalArgumentException(LocalizedStrings.getString(appContext, R.string.recording_not_found_format, recordingId.toString()))

        AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 当前状态: ${recording.transcriptionStatus}", "Service")

        if (recording.transcriptionStatus == TranscriptionStatus.QUEUED ||
            recording.transcriptionStatus == TranscriptionStatus.PROCESSING) {
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 被拒绝: 状态为 ${recording.transcriptionStatus}", "Service")
            throw IllegalStateException(LocalizedStrings.getString(appContext, R.string.transcription_task_in_queue))
        }

        // Priority: explicitly requested engine > recording's selected method
        val methodToUse = newEngine ?: recording.transcriptionMethod
        // The check runs on a copy, so a refused request leaves the stored row untouched.
        checkTranscriptionAllowed(recording.copy(transcriptionMethod = methodToUse))

        val updatedRecording = recording.copy(
            transcriptionMethod = methodToUse,
            cloudTranscriptionRequestId = null,
            transcriptionStatus = TranscriptionStatus.QUEUED
        )
        // For both methods the row becomes QUEUED with a null request id before segments are
        // deleted and before dispatch.
        recordingRepository.update(updatedRecording)
        AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 状态已更新为 QUEUED", "Service")

        // 删除旧分段
        scheduler.deleteSegments(recordingId)

        if (methodToUse == TranscriptionMethod.LOCAL) {
            analytics.trackTranscriptionStart(entity = updatedRecording, isRegenerate = true)
            startLocalForegroundService(recordingId = recordingId)
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 已交给本地前台服务", "Service")
        } else {
            // Task fields come from the loaded row, with the resolved method and a null request id
            // to match the cleared row.
            val task = TranscriptionTask(
                recordingId = recording.id,
                recordingTitle = recording.title,
                filePath = recording.filePath,
                method = methodToUse,
                status = TranscriptionStatus.QUEUED,
                language = recording.language,
                requestId = null,
                audioDuration = recording.duration
            )
            analytics.trackTranscriptionStart(entity = updatedRecording, isRegenerate = true)
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 准备添加到队列", "Service")
            queue.enqueue(task)
            AppLogger.info(LogCategory.TRANSCRIPTION, "retranscribe 已添加到队列", "Service")
        }
    }

    /**
     * The active list is read before the queue is cleared, so the loop covers the recordings that
     * were active at that moment.
     */
    suspend fun cancelActiveTranscriptions() {
        // 1. 获取所有正在进行转录的录音
        val activeRecordings = recordingRepository.recordingDao.getActiveTranscriptions()

        // 2. 清空队列
        queue.cancelAll()

        // 3. 对于正在进行的本地转录，通过前台服务取消
        for (recording in activeRecordings) {
            // LOCAL jobs also get a cancel intent, while non-local ones are covered by cancelAll
            // above.
            if (recording.transcriptionMethod == TranscriptionMethod.LOCAL) {
                startLocalForegroundService(recordingId = recording.id, cancel = true)
            }

            // 4. 重置状态为 PENDING
            val updated = recording.copy(
                transcriptionStatus = TranscriptionStatus.PENDING,
                // 取消时一并清理陈旧 requestId
                cloudTranscriptionRequestId = if (recording.transcriptionMethod == TranscriptionMethod.CLOUD) null
                                              else recording.cloudTranscriptionRequestId
            )
            // Every listed recording ends as PENDING whatever its method, and only CLOUD rows lose
            // their request id.
            recordingRepository.update(updated)
        }
    }

    private fun startLocalForegroundService(
        recordingId: Long,
        cancel: Boolean = false
    ) {
        // The action string selects enqueue or cancel, and the recording id travels as a Long
        // extra under extra_recording_id.
        val intent = Intent(
            appContext, LocalTranscriptionForegroundService::class.java
        ).apply {
            action = if (cancel) {
                "com.belnelix.app.action.CANCEL_LOCAL_TRANSCRIPTION"
            } else {
                "com.belnelix.app.action.ENQUEUE_LOCAL_TRANSCRIPTION"
            }
            putExtra("extra_recording_id", recordingId)
        }
        // 取消请求用普通 startService 投递，入队请求以前台服务方式启动
        if (cancel) {
            appContext.startService(intent)
        } else {
            // On Android 8 and above this calls startForegroundService, so the service must call
            // startForeground shortly after it starts.
            ContextCompat.startForegroundService(
                appContext, intent
            )
        }
    }

    /**
     * 检查是否有正在进行的转录任务（队列中等待或正在执行）
     */
    suspend fun hasActiveTranscriptions(): Boolean {
        // Answers from the database through getActiveTranscriptions, not from the queue's
        // in-memory state.
        return recordingRepository.recordingDao.getActiveTranscriptions().isNotEmpty()
    }
}
