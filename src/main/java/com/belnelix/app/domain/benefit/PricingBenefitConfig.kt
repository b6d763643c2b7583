package com.belnelix.app.domain.benefit

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 定价/权益额度配置，包含免费用户与各档付费用户的转写时长、摘要次数及新手试用天数。
 */
@Keep
data class PricingBenefitConfig(
    @SerializedName("freeLocalTranscriptionMinutes")
    val freeLocalTranscriptionMinutes: Double,
    @SerializedName("freeLocalSummaryCount")
    val freeLocalSummaryCount: Int,
    @SerializedName("freeCloudTranscriptionMinutes")
    val freeCloudTranscriptionMinutes: Double,
    @SerializedName("freeCloudSummaryCount")
    val freeCloudSummaryCount: Int,
    @SerializedName("freeUserBeginnerTrialDays")
    val freeUserBeginnerTrialDays: Int,
    @SerializedName("freeUserBeginnerTrialExtensionDays")
    val freeUserBeginnerTrialExtensionDays: Int,
    @SerializedName("proCloudTranscriptionMinutes")
    val proCloudTranscriptionMinutes: Double,
    @SerializedName("proCloudSummaryCount")
    val proCloudSummaryCount: Int,
    @SerializedName("proLocalTranscriptionMinutes")
    val proLocalTranscriptionMinutes: Double,
    @SerializedName("proLocalSummaryCount")
    val proLocalSummaryCount: Int,
    @SerializedName("proPlusCloudTranscriptionMinutes")
    val proPlusCloudTranscriptionMinutes: Double,
    @SerializedName("proPlusCloudSummaryCount")
    val proPlusCloudSummaryCount: Int,
    @SerializedName("proPlusLocalTranscriptionMinutes")
    val proPlusLocalTranscriptionMinutes: Double,
    @SerializedName("proPlusLocalSummaryCount")
    val proPlusLocalSummaryCount: Int
)
