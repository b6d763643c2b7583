/*
 * Declares the DataStore keys for app settings, a Speaker-to-SpeakerEntity mapper, and a parser
 * for the free_user_quota response. The parser accepts either plain JSON or an encrypted envelope:
 * it inspects the top-level object, decrypts when both msg and nonce are present, then
 * deserializes the resulting text with Gson. An error status inside the envelope throws, while a
 * decryption or parse that yields null is logged and returned as null.
 */
package com.belnelix.app.data.repository

import timber.log.Timber
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.database.SpeakerEntity
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.network.model.FreeUserQuotaResponse
import com.belnelix.app.network.model.PrivyEchoResponse
import com.google.gson.Gson
import com.google.gson.JsonParser

/** 本地 DataStore 持久化偏好 key 命名空间 */
object PreferenceKeys {
    /**
     * The string names are what DataStore persists, so renaming one leaves earlier saved values
     * unread under the new key.
     */
    val IS_FIRST_RUN = booleanPreferencesKey("is_first_run")
    val INTERFACE_LANGUAGE = stringPreferencesKey("interface_language")
    val TRANSCRIPTION_NOTIFY = booleanPreferencesKey("transcription_notify")
    val SHARE_ANALYTICS_V2 = booleanPreferencesKey("share_analytics_v2")
    val SHARE_CRASH = booleanPreferencesKey("share_crash")
    val TRANSCRIPTION_METHOD = stringPreferencesKey("transcription_method")
    val AUDIO_LANGUAGE = stringPreferencesKey("audio_language")
    val TRANSLATION_ENABLED = booleanPreferencesKey("translation_enabled")
    val TRANSLATION_TARGET_LANGUAGE = stringPreferencesKey("translation_target_language")
    val ASK_ON_IMPORT = booleanPreferencesKey("ask_on_import")
    val AUTO_TRANSCRIBE = booleanPreferencesKey("auto_transcribe")
    val AI_TITLE_ENABLED = booleanPreferencesKey("ai_title_enabled")
    /** 实时转文字开关 */
    val REALTIME_TRANSCRIPTION_ENABLED = booleanPreferencesKey("realtime_transcription_enabled")
    val AUTO_SUMMARIZE_ENABLED = booleanPreferencesKey("auto_summarize_enabled")
    val RECOMMEND_FIRST_TRANSCRIPTION_CONSUMED = booleanPreferencesKey("recommend_first_transcription_consumed")
    val RECOMMEND_LAUNCH_COUNT = intPreferencesKey("recommend_launch_count")

    /** 将讲话人转换为讲话人数据库实体 */
    fun toSpeakerEntity(speaker: Speaker): SpeakerEntity = SpeakerEntity(
        recordingId = speaker.recordingId,
        speakerId = speaker.speakerId,
        speakerName = speaker.speakerName,
        speakerNameZhRCN = speaker.speakerNameZhRCN,
    )
}

private const val HTTP_FIELD_MSG = "msg"
private const val HTTP_FIELD_NONCE = "nonce"
private const val HTTP_ERROR_FREE_USER_QUOTA_FAILED = "free_user_quota 请求失败"

/**
 * free_user_quota 响应处理：
 * 1. 非密文：直接解析；
 * 2. 密文：解密后解析；
 * 3. 包裹 status=error 时显式抛错。
 */
fun parseFreeUserQuota(gson: Gson, rawResponse: String): FreeUserQuotaResponse? {
    val responseText = rawResponse.trim()
    // Gson's asJsonObject throws if the top-level value is not an object, so a JSON array or bare
    // string fails here instead of returning null.
    val rootObject = JsonParser.parseString(responseText).asJsonObject
    // Both fields are required: a body holding only msg is parsed as plain quota JSON.
    val isPrivyEncrypted = rootObject.has(HTTP_FIELD_MSG) && rootObject.has(HTTP_FIELD_NONCE)
    val decodedText = if (isPrivyEncrypted) {
        val encryptedResponse = gson.fromJson(responseText, PrivyEchoResponse::class.java)
        if (encryptedResponse.status == "error") {
            throw IllegalStateException(encryptedResponse.error ?: HTTP_ERROR_FREE_USER_QUOTA_FAILED)
        }
        AppLogger.decrypt(
            encryptedData = encryptedResponse.msg,
            nonceBase64 = encryptedResponse.nonce,
        ) ?: run {
            Timber.w("free_user_quota 响应解密失败")
            // This returns from parseFreeUserQuota itself, skipping the Gson step.
            return null
        }
    } else {
        responseText
    }

    // Malformed JSON throws from Gson; only a null result reaches the warning branch.
    return gson.fromJson(decodedText, FreeUserQuotaResponse::class.java) ?: run {
        Timber.w("free_user_quota 响应解析失败")
        null
    }
}
