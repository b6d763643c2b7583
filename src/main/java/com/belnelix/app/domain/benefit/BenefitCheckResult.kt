package com.belnelix.app.domain.benefit

/**
 * 权益检查结果。
 */
sealed class BenefitCheckResult {
    /** 校验通过（时钟正常或 VIP 有效），或缺少可校验的数据。 */
    object PlanSummary : BenefitCheckResult()

    /** 检测到时钟异常：设备时间与服务端偏差过大，或早于上次转写完成时间。 */
    object PlanDetail : BenefitCheckResult()

    /** 离线 VIP 校验未通过：无本地用量、非 VIP、VIP 已过期或到期时间无法解析。 */
    object PlanHeader : BenefitCheckResult()
}
