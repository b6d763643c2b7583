/*
 * Holds the quota and trial limits the server returns for free, local-VIP and hybrid-VIP users,
 * decoded from JSON by Gson through the SerializedName keys. Each tier has a transcription-minutes
 * figure held as a Double, so fractional minutes survive, and an AI-summary count held as an Int.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches each JSON key exactly, so the key spellings (beginer, trail, hybird) must stay as
 * they are even where the Kotlin property names differ. Gson builds the object without calling
 * this constructor, so a numeric key missing from the JSON comes out as zero.
 */
data class FreeUserQuotaResponse(
    @SerializedName("transcription_minutes_quota")
    val transcriptionMinutesQuota: Double,
    
    @SerializedName("ai_summary_count_quota")
    val aiSummaryCountQuota: Int,
    
    @SerializedName("free_user_cloud_transcription_minutes_quota")
    val freeUserCloudTranscriptionMinutesQuota: Double,
    
    @SerializedName("free_user_cloud_ai_summary_count_quota")
    val freeUserCloudAiSummaryCountQuota: Int,

    @SerializedName("free_user_beginer_trail_days")
    val freeUserBeginerTrialDays: Int,

    @SerializedName("free_user_beginer_trail_extension_days")
    val freeUserBeginerTrialExtensionDays: Int,

    @SerializedName("free_user_single_transcription_audio_duration_limit_minutes")
    val freeUserSingleTranscriptionAudioDurationLimitMinutes: Double,

    @SerializedName("local_vip_transcription_minutes_quota")
    val localVipTranscriptionMinutesQuota: Double,
    
    @SerializedName("local_vip_ai_summary_count_quota")
    val localVipAiSummaryCountQuota: Int,
    
    @SerializedName("local_vip_local_transcription_minutes_quota")
    val localVipLocalTranscriptionMinutesQuota: Double,
    
    @SerializedName("local_vip_local_ai_summary_count_quota")
    val localVipLocalAiSummaryCountQuota: Int,
    
    @SerializedName("hybird_vip_transcription_minutes_quota")
    val hybridVipTranscriptionMinutesQuota: Double,
    
    @SerializedName("hybird_vip_ai_summary_count_quota")
    val hybridVipAiSummaryCountQuota: Int,
    
    @SerializedName("hybird_vip_local_transcription_minutes_quota")
    val hybridVipLocalTranscriptionMinutesQuota: Double,
    
    @SerializedName("hybird_vip_local_ai_summary_count_quota")
    val hybridVipLocalAiSummaryCountQuota: Int,
    
    @SerializedName("server_time")
    val serverTime: Long
)
