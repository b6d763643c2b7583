/*
 * Holds a server response that Gson fills from JSON, and turns its mostly nullable fields into
 * values callers can use directly. Dates are reduced to yyyy-MM-dd strings through one shared
 * parser. Quota and usage figures are split into cloud and local buckets. An explicit per-bucket
 * field wins; only when it is absent does vip_type decide whether the shared transcription and
 * summary figures fill the bucket, or it becomes -1 or zero. The has/is predicates read those
 * resolved values, so they inherit the same fallbacks.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

data class UsageResponse(
    @SerializedName("vip_type")
    val vip_type: Int? = null,

    @SerializedName("vip_sub_type")
    val vip_sub_type: Int? = null,

    @SerializedName("vip_period_type")
    val vip_period_type: Int? = null,

    @SerializedName("expiration_time")
    val expiration_time: String? = null, // ISO date

    @SerializedName("user_name")
    val user_name: String? = null,

    @SerializedName("apple_user_name")
    val apple_user_name: String? = null,

    @SerializedName("apple_email")
    val apple_email: String? = null,

    @SerializedName("transcription_minutes_used")
    val transcription_minutes_used: Double? = null,

    @SerializedName("ai_summary_count_used")
    val ai_summary_count_used: Int? = null,

    @SerializedName("next_reset_date")
    val next_reset_date: String? = null,

    @SerializedName("transcription_minutes_quota")
    val transcription_minutes_quota: Double? = null,

    @SerializedName("ai_summary_count_quota")
    val ai_summary_count_quota: Int? = null,

    @SerializedName("cloud_transcription_minutes_quota")
    val cloud_transcription_minutes_quota: Double? = null,

    @SerializedName("cloud_ai_summary_count_quota")
    val cloud_ai_summary_count_quota: Int? = null,

    @SerializedName("cloud_transcription_minutes_used")
    val cloud_transcription_minutes_used: Double? = null,

    @SerializedName("cloud_ai_summary_count_used")
    val cloud_ai_summary_count_used: Int? = null,

    @SerializedName("local_transcription_minutes_quota")
    val local_transcription_minutes_quota: Double? = null,

    @SerializedName("local_ai_summary_count_quota")
    val local_ai_summary_count_quota: Int? = null,

    @SerializedName("local_transcription_minutes_used")
    val local_transcription_minutes_used: Double? = null,

    @SerializedName("local_ai_summary_count_used")
    val local_ai_summary_count_used: Int? = null,

    @SerializedName("user_registed_at")
    val user_registed_at: Long? = null,

    @SerializedName("server_time")
    val server_time: Long? = null,

    @SerializedName("promotion_trial_extended")
    val promotion_trial_extended: Boolean? = null,

    @SerializedName("speaker_diarization_available")
    val speakerDiarizationAvailable: Int = 0,

    @SerializedName("unbind_device_available")
    val unbindDeviceAvailable: Boolean = false,

    @SerializedName("next_renewal_date")
    val nextRenewalDate: String? = null,

    @SerializedName("expiration_date")
    val expirationDate: String? = null,

    @SerializedName("pending_plan_name")
    val pendingPlanName: String? = null,

    @SerializedName("pending_effective_date")
    val pendingEffectiveDate: String? = null,

    val currentPlanType: String? = null,

    val currentPlanProductId: String? = null,

    val currentPlanProvider: String? = null,

    val pendingPlanType: String? = null,

    val pendingPlanProductId: String? = null,

    val isAutoRenewing: Boolean? = null
) {

    // Returns "" for a null, blank or unparseable expiration_time, so callers must handle an empty
    // string rather than null.
    fun getExpirationTimeFormatted(): String = formatIsoDate(expiration_time)

    fun getNextResetDateFormatted(): String = formatIsoDate(next_reset_date)

    // Tries an offset date-time first, then a UTC instant; yields "" when neither parses
    private fun formatIsoDate(raw: String?): String {
        // Blank input returns at once, without attempting either parse.
        if (raw.isNullOrBlank()) return ""
        return runCatching {
            // Keeps the calendar date in the string's own offset rather than converting to UTC, so
            // 01:00 at +09:00 stays on its own day instead of moving to the previous UTC day.
            OffsetDateTime.parse(raw).toLocalDate().format(DateTimeFormatter.ISO_LOCAL_DATE)
        }.recoverCatching {
            // An exception thrown here is also captured, and getOrDefault then yields the empty
            // string.
            Instant.parse(raw).atOffset(ZoneOffset.UTC).toLocalDate().format(DateTimeFormatter.ISO_LOCAL_DATE)
        }.getOrDefault("")
    }

    // Example: with no cloud field, vip_type 3 and transcription_minutes_quota 120.0, this returns
    // 120.0; vip_type 1 or null gives 0.0.
    fun resolvedCloudTranscriptionMinutesQuota(): Double {
        // A present cloud value, even 0.0, wins over the vip_type fallback.
        cloud_transcription_minutes_quota?.let { return it }
        return when (vip_type) {
            2, 3, 4 -> transcription_minutes_quota ?: 0.0
            else -> 0.0
        }
    }

    // Uses the same vip_type rule as the quota, so when neither cloud field is sent, quota and
    // used both come from the shared figures.
    fun resolvedCloudTranscriptionMinutesUsed(): Double {
        cloud_transcription_minutes_used?.let { return it }
        return when (vip_type) {
            2, 3, 4 -> transcription_minutes_used ?: 0.0
            else -> 0.0
        }
    }

    // Int counterpart of the cloud minutes quota, defaulting to 0.
    fun resolvedCloudAiSummaryCountQuota(): Int {
        cloud_ai_summary_count_quota?.let { return it }
        return when (vip_type) {
            2, 3, 4 -> ai_summary_count_quota ?: 0
            else -> 0
        }
    }

    // For vip_type 2, 3 or 4, the shared summary count is charged to the cloud bucket, not the
    // local one.
    fun resolvedCloudAiSummaryCountUsed(): Int {
        cloud_ai_summary_count_used?.let { return it }
        return when (vip_type) {
            2, 3, 4 -> ai_summary_count_used ?: 0
            else -> 0
        }
    }

    // Example: vip_type 1 with no quota fields gives 30.0; vip_type 2, 3 or 4 gives -1.0, which
    // isLocalTranscriptionUnlimited reads as unlimited.
    fun resolvedLocalTranscriptionMinutesQuota(): Double {
        local_transcription_minutes_quota?.let { return it }
        return when (vip_type) {
            1 -> transcription_minutes_quota ?: 30.0
            2, 3, 4 -> -1.0
            else -> 0.0
        }
    }

    // Only vip_type 1 takes the shared used figure; for 2, 3 and 4 that figure is counted under
    // cloud instead.
    fun resolvedLocalTranscriptionMinutesUsed(): Double {
        local_transcription_minutes_used?.let { return it }
        return when (vip_type) {
            1 -> transcription_minutes_used ?: 0.0
            else -> 0.0
        }
    }

    // vip_type 1 falls back to 0 here, unlike the 30.0 default used for local minutes.
    fun resolvedLocalAiSummaryCountQuota(): Int {
        local_ai_summary_count_quota?.let { return it }
        return when (vip_type) {
            1 -> ai_summary_count_quota ?: 0
            2, 3, 4 -> -1
            else -> 0
        }
    }

    // Follows the same rule as local minutes used: only vip_type 1 reads the shared count.
    fun resolvedLocalAiSummaryCountUsed(): Int {
        local_ai_summary_count_used?.let { return it }
        return when (vip_type) {
            1 -> ai_summary_count_used ?: 0
            else -> 0
        }
    }

    // True only for a strictly positive quota, so zero and any negative value report no cloud
    // quota.
    fun hasCloudTranscriptionQuota(): Boolean {
        return resolvedCloudTranscriptionMinutesQuota() > 0.0
    }

    fun hasCloudAiSummaryQuota(): Boolean {
        return resolvedCloudAiSummaryCountQuota() > 0
    }

    // Any negative value counts, including one sent explicitly in
    // local_transcription_minutes_quota.
    fun isLocalTranscriptionUnlimited(): Boolean {
        return resolvedLocalTranscriptionMinutesQuota() < 0
    }

    // Same negative test as for minutes, applied to the resolved local summary count.
    fun isLocalAiSummaryUnlimited(): Boolean {
        return resolvedLocalAiSummaryCountQuota() < 0
    }
}
