/*
 * Records the minutes of one local transcription for a free user. The pending report is written to
 * the store first. The in-memory usage is then raised, and finally a job on the repository scope
 * sends the report.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.datastore.PendingUsageReductionReport
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * 记录一次本地转写的用量。
 *
 *   1. 持久化待发报告（PendingUsageReductionDataStore）；
 *   2. 乐观更新内存中的用量状态；
 *   3. 在仓库作用域内后台发送该报告。
 *
 * 跳过条件：
 *   - usage 未知；
 *   - vip_type 不为 1：只为免费用户记录；
 *   - 有效分钟 ≤ 0。
 *
 * @param recordingId 录音 id。
 * @param durationMs 录音时长（毫秒）。负值会被钳到 0。
 */
class RecordLocalUsageContinuation(private val repository: UserBenefitRepository, private val recordingId: Long, private val durationMs: Long) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> {
            val usage = (repository.usageState.value as? UsageState.Success)?.usage
            // A usage state that is not Success is skipped the same way as a non-free user, and
            // both cases return success.
            if (usage == null || usage.vip_type != 1) {
                AppLogger.log(
                    LogCategory.BILLING,
                    "Skip local usage report for non-free user: recordingId=$recordingId, vipType=${usage?.vip_type}",
                    "UserBenefitRepository"
                )
                return Result.success(Unit)
            }

            // A negative duration becomes 0 and is skipped below; 90_000 ms gives 1.5 minutes.
            val durationMinutes = durationMs.coerceAtLeast(0L).toFloat() / 60_000f
            if (durationMinutes <= 0f) {
                AppLogger.warn(
                    "Skip local usage report: recordingId=${recordingId}, durationMs=$durationMs",
                    LogCategory.BILLING,
                    "UserBenefitRepository"
                )
                return Result.success(Unit)
            }

            val reportId = UUID.randomUUID().toString()
            val pendingReport = PendingUsageReductionReport(
                reportId,
                recordingId,
                durationMinutes,
                System.currentTimeMillis(),
            )

            repository.pendingUsageStore.addPendingReport(pendingReport)
            // Usage is read again after the suspending store write; if it is no longer Success,
            // only the stored report remains.
            val currentUsage = (repository.usageState.value as? UsageState.Success)?.usage
            if (currentUsage != null) {
                // The total and local counters both grow by the same minutes; a total of 3.0 plus
                // 1.5 becomes 4.5, and a null total counts as 0.
                val updatedUsage = currentUsage.copy(
                    transcription_minutes_used =
                        (currentUsage.transcription_minutes_used ?: 0.0) + durationMinutes,
                    local_transcription_minutes_used =
                        currentUsage.resolvedLocalTranscriptionMinutesUsed() + durationMinutes
                )
                repository.usageState.value = UsageState.Success(updatedUsage)
            }

            // Success is returned once the job is launched, before the report has been sent.
            repository.scope.launch(block = ReportUsageReductionJob(repository, pendingReport))
            return Result.success(Unit)
        }
}
