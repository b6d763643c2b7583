/*
 * Picks one of two clock or VIP checks for the active user, depending on whether the network is
 * reachable. Online, it compares device time with the server_time from a usage refresh. Offline,
 * it reads the cached usage and the stored last transcription-completion time. Nothing is kept
 * between calls.
 */
package com.belnelix.app.domain.benefit

import android.content.Context
import com.belnelix.app.data.local.datastore.EntitlementValidationDataStore
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.flow.firstOrNull
import com.belnelix.app.util.ConnectivityUtils

/**
 * 用户权益资格检查器：在线时校验设备时钟与服务端时间，离线时校验本地缓存的 VIP 状态。
 */
class BenefitEligibilityChecker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRepository: UserRepository,
    private val usageRepository: UserBenefitRepository,
    private val entitlementDataStore: EntitlementValidationDataStore
) {

    companion object {
        /** 设备时钟与服务端时间差的最大容忍秒数（1 小时） */
        private const val MAX_CLOCK_OFFSET_SECONDS = 3600L
    }

    /**
     * 检查当前活跃用户的权益资格。
     *
     * 流程：
     * 1. 无活跃用户 → PlanSummary
     * 2. 在线 → 服务端时钟校验
     * 3. 离线 → 本地 VIP 状态校验
     *
     * @return BenefitCheckResult 权益检查结果
     */
    suspend fun checkEligibility(): BenefitCheckResult {
        // Only the first emission of the active-user flow is read; with no user, nothing is
        // checked and the result is PlanSummary.
        val user = userRepository.userDao.getActiveUser().firstOrNull() ?: return BenefitCheckResult.PlanSummary
        val userId = user.id

        // 在线时校验服务端时钟，离线时校验本地缓存的 VIP 状态
        val online = ConnectivityUtils.isNetworkAvailable(context)
        return if (online) checkServerClock() else checkVipStatus(userId)
    }

    /**
     * 根据本地缓存的用量信息检查用户是否为有效 VIP。
     *
     * 两层防御：
     * 1. 回拨检测：当前时间早于上次转写完成时间 → 用户回拨时钟，判 PlanDetail
     * 2. 过期判定：无本地用量、非 VIP、VIP 已过期或到期时间无法解析 → PlanHeader
     */
    suspend fun checkVipStatus(userId: String): BenefitCheckResult {
        val usage = usageRepository.getLocalUsage(userId) ?: return BenefitCheckResult.PlanHeader

        val nowMs = System.currentTimeMillis()

        // 回拨检测：上次转写完成时间晚于当前时间 → 用户回拨了时钟
        val lastTimestampMs = entitlementDataStore.getLastTranscriptionCompletedAt()
        // This check runs before the VIP checks, so a rolled-back clock gives PlanDetail even for
        // a non-VIP; e.g. last completed at 5,000 ms and now 4,000 ms gives PlanDetail.
        if (lastTimestampMs != null && nowMs < lastTimestampMs) {
            return BenefitCheckResult.PlanDetail
        }

        // A null vip_type becomes 1, which is not 4, so a missing type always fails as non-VIP.
        val vipType = usage.vip_type ?: 1
        val isVip = vipType == 4
        if (!isVip) return BenefitCheckResult.PlanHeader

        // 订阅子类型或周期类型为 1 时不校验到期时间，直接视为有效
        if (usage.vip_sub_type == 1 || usage.vip_period_type == 1) {
            return BenefitCheckResult.PlanSummary
        }

        val expireTime = usage.expiration_time
        if (expireTime == null) {
            return BenefitCheckResult.PlanHeader
        }
        val isExpired = try {
            // Expiry must carry a zone offset, or parsing throws and counts as expired; being
            // exactly at the expiry instant also counts as expired.
            nowMs >= Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(expireTime)).toEpochMilli()
        } catch (e: Throwable) {
            true
        }
        return if (isExpired) BenefitCheckResult.PlanHeader else BenefitCheckResult.PlanSummary
    }

    /**
     * 获取服务端时间并与设备时间比较。
     *
     * @return 偏差在容忍范围内或无法获取服务端时间返回 PlanSummary，偏差超标返回 PlanDetail
     */
    suspend fun checkServerClock(): BenefitCheckResult {
        // A failed refresh or a null server_time gives PlanSummary, so an unreachable server never
        // flags the clock.
        val serverTimeEpochSeconds = usageRepository.refreshUsageData().getOrNull()?.server_time
            ?: return BenefitCheckResult.PlanSummary

        val deviceNow = System.currentTimeMillis() / 1000 // 秒
        // Both values are epoch seconds; device 10,000 and server 13,601 give offset 3,601, above
        // 3,600, so PlanDetail, while an offset of exactly 3,600 passes.
        val offset = abs(deviceNow - serverTimeEpochSeconds)
        return if (offset > MAX_CLOCK_OFFSET_SECONDS) {
            BenefitCheckResult.PlanDetail
        } else {
            BenefitCheckResult.PlanSummary
        }
    }
}
