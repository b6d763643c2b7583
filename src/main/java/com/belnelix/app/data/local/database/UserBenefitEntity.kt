package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户权益实体 — 活跃用户权益信息
 */
@Entity(tableName = "user_benefit")
data class UserBenefitEntity(
    @PrimaryKey
    val userId: String,                                // 用户 ID（主键）

    val vipType: Int = 0,                              // VIP 类型
    val vipSubType: Int = 0,                           // 用户等级
    val vipPeriodType: Int = 0,                        // 订阅周期

    val userName: String? = null,                            // 用户名
    val expirationTime: String? = null,                      // 到期时间
    val nextResetDate: String? = null,                       // 下次重置日期
    val serverTime: Long? = null,                            // 服务器时间戳
    val promotionTrialExtended: Boolean = false,             // 是否已追加推广试用
    val transcriptionMinutesUsed: Double = 0.0,              // 已用转写时长（分钟）
    val aiSummaryCountUsed: Int = 0,                         // 已用 AI 摘要次数
    val transcriptionMinutesQuota: Double = 0.0,             // 转写额度（分钟）
    val aiSummaryCountQuota: Int = 0,                        // AI 摘要额度（次）

    // 云端独立额度/已用
    val cloudTranscriptionMinutesQuota: Double = 0.0,        // 云端转写额度（分钟）
    val cloudAiSummaryCountQuota: Int = 0,                   // 云端 AI 摘要额度（次）
    val cloudTranscriptionMinutesUsed: Double = 0.0,         // 云端已用（分钟）
    val cloudAiSummaryCountUsed: Int = 0,                    // 云端已用 AI 摘要（次）

    // 本地模型独立额度/已用
    val localTranscriptionMinutesQuota: Double = 0.0,        // 本地转写额度（分钟）
    val localAiSummaryCountQuota: Int = 0,                   // 本地 AI 摘要额度（次）
    val localTranscriptionMinutesUsed: Double = 0.0,         // 本地已用（分钟）
    val localAiSummaryCountUsed: Int = 0,                    // 本地已用 AI 摘要（次）

    val speakerDiarizationAvailable: Int = 0,                // 本地分离说话人能力
    val unbindDeviceAvailable: Boolean = false,              // 是否支持解绑设备
    val userRegisteredAt: Long? = null,                 // 注册时间
    val updatedAt: Long = System.currentTimeMillis()       // 更新时间
)
