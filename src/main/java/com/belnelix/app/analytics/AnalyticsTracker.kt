/*
 * Sends analytics events to Firebase Analytics, with each call launching a background coroutine
 * that reads a preference-driven Boolean and drops the event when it is false. Each event is
 * merged with user properties built from the active local user and their usage data, so user type,
 * an id parameter and membership day go with every event. Transcription and summary tracking has
 * two phases: start calls record a version label per recording id (and a start time for
 * transcription), and done or failure calls remove it. Start must therefore come before done for
 * the version and elapsed time to be reported. Failures are sorted into a few reasons by keyword
 * matching.
 */
package com.belnelix.app.analytics

import android.content.Context
import android.os.Bundle
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.repository.FilteringFlow
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AnalyticsTracker @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val settingsRepository: UserPreferencesRepository,
    private val userRepository: UserRepository,
    private val userBenefitRepository: UserBenefitRepository,
    private val deviceIdProvider: DeviceIdProvider
) {
    companion object {
        const val FLAG_NONE = 0
    }

    /**
     * Resolved lazily, so the Firebase instance is first obtained when an enabled event is
     * actually logged.
     */
    private val lazyAnalytics by lazy { FirebaseAnalytics.getInstance(appContext) }
    /**
     * Each event runs in its own coroutine on the IO dispatcher, and SupervisorJob keeps one
     * failed child from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Keyed by recording id. Start calls write these maps and done or failure calls remove the
     * entries, so an id whose task never finishes keeps its entry.
     */
    private val transcriptionVersions = ConcurrentHashMap<Long, String>()
    private val transcriptionStartTimes = ConcurrentHashMap<Long, Long>()
    private val summaryVersions = ConcurrentHashMap<Long, String>()

    /**
     * Falls back to the device id when the user id is null or blank, so guests still get a stable
     * parameter with the "u_" prefix.
     */
    private suspend fun userIdParam(userId: String?): String {
        val raw = userId?.takeIf { it.isNotBlank() } ?: deviceIdProvider.getOrCreateDeviceId()
        return "u_${AppLogger.shortTraceId(raw)}"
    }

    private suspend fun buildUserProperties(): Map<String, Any?> {
        val localUser = userRepository.userDao.getActiveUser().first()
        // Uses the already-loaded Success usage when present and only queries the repository
        // otherwise.
        val cached = userBenefitRepository.usageFlow.value as? UsageState.Success
        val usage = cached?.usage ?: userBenefitRepository.getActiveUserUsage()
        // Checks run in order: no local user gives "guest" whatever the usage, and a signed-in
        // user with null usage or an unlisted vip_type gives "free".
        val userType = when {
            localUser == null -> "guest"
            usage?.vip_type == 4 -> "paid"
            usage?.vip_type == 3 -> "manuallyAdded"
            usage?.vip_type == 2 -> "firstMonthTrial"
            else -> "free"
        }
        val props = mutableMapOf<String, Any?>(
            "platform" to "Android",
            "client_version" to "1.0.71",
            "user_type" to userType,
            "auth_type" to userIdParam(localUser?.id),
        )
        localUser?.traceId?.takeIf { it.isNotBlank() }?.let {
            props["owner_ref"] = it
        }
        // Days since registration, the registration day counting as day 1
        val registed = usage?.user_registed_at
        val serverNow = usage?.server_time
        // Both values are treated as seconds. For example, registered 1000 and now 1000 + 2*86400
        // + 5 gives 2 full days, plus 1, so day 3. Zero, negative, missing or reversed timestamps
        // leave the property out.
        if (registed != null && serverNow != null && registed > 0 && serverNow > 0 && serverNow >= registed) {
            props["membership_day"] = (serverNow - registed) / 86400 + 1
        }
        return props
    }

    fun trackEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        scope.launch {
            try {
                // The first value emitted by this flow decides whether anything is logged, and it
                // is re-read on every event.
                val enabled = FilteringFlow(settingsRepository.dataStore.data).first()
                if (!enabled) return@launch
                val bundle = Bundle()
                // Map plus lets a caller's param replace a user property that has the same key.
                val all = buildUserProperties() + params
                all.forEach { (key, value) -> bundle.putBundleValue(key, value) }
                lazyAnalytics.logEvent(name, bundle)
            } catch (e: Exception) {
                AppLogger.e(
                    LogCategory.formatMessage("埋点失败: $name", e),
                    LogCategory.ANALYTICS,
                    "AnalyticsTracker"
                )
            }
        }
    }

    private fun normalizeLang(raw: String?): String {
        val cleaned = raw?.trim()?.lowercase().orEmpty()
        if (cleaned.isBlank()) return "unknown"
        // Keeps only the primary subtag. For example, " en-US " becomes "en", "zh_CN" becomes "zh"
        // and a blank value becomes "unknown".
        return cleaned.substringBefore("-").substringBefore("_")
    }

    fun methodLabel(method: TranscriptionMethod): String {
        return if (method == TranscriptionMethod.LOCAL) "local" else "cloud"
    }

    private fun Bundle.putBundleValue(key: String, value: Any?) {
        when (value) {
            // Null values are skipped entirely rather than stored, Int is widened to Long, Float
            // to Double, and Boolean is sent as the text "true" or "false".
            null -> return
            is String -> putString(key, value)
            is Int -> putLong(key, value.toLong())
            is Long -> putLong(key, value)
            is Float -> putDouble(key, value.toDouble())
            is Double -> putDouble(key, value)
            is Boolean -> putString(key, value.toString())
            else -> putString(key, value.toString())
        }
    }

    fun trackTranscriptionStart(entity: RecordingEntity, isRegenerate: Boolean) {
        val version = if (isRegenerate) "regenerate" else "first"
        transcriptionVersions[entity.id] = version
        transcriptionStartTimes[entity.id] = System.currentTimeMillis()
        trackEvent(
            "transcription_start",
            mapOf(
                "transcription_version" to version,
                "audio_duration_sec" to (entity.duration / 1000),
                "audio_lang" to normalizeLang(entity.language),
                "transcription_ai_mode" to methodLabel(entity.transcriptionMethod)
            )
        )
    }

    fun trackTranscriptionDone(
        id: Long,
        method: TranscriptionMethod,
        language: String,
        audioDurationMs: Long,
        durationMs: Long?
    ) {
        // A done call with no matching start reports "first" and has no start time.
        val version = transcriptionVersions.remove(id) ?: "first"
        val startAt = transcriptionStartTimes.remove(id)
        // An explicit duration wins. Otherwise the time elapsed since the recorded start is used.
        // If neither exists the value is null and is dropped from the bundle, so 65400 ms is sent
        // as 65 seconds.
        val timeMs = durationMs ?: startAt?.let { System.currentTimeMillis() - it }
        trackEvent(
            "transcription_completed",
            mapOf(
                "transcription_version" to version,
                "audio_duration_sec" to (audioDurationMs / 1000),
                "audio_lang" to normalizeLang(language),
                "transcription_ai_mode" to methodLabel(method),
                "transcription_duration_sec" to timeMs?.div(1000)
            )
        )
    }

    fun trackTranscriptionFailure(id: Long, e: Exception? = null, msg: String? = null) {
        // Clears the start state so that a later done call for the same id does not reuse this
        // attempt's version or start time.
        transcriptionVersions.remove(id)
        transcriptionStartTimes.remove(id)
        trackTaskFail("transcription", msg, e)
    }

    fun trackSummaryStart(entity: RecordingEntity, isRegenerate: Boolean) {
        val version = if (isRegenerate) "regenerate" else "first"
        summaryVersions[entity.id] = version
        trackEvent(
            "ai_summary_start",
            mapOf(
                "summary_version" to version,
                "summary_ai_mode" to "cloud",
                "transcription_ai_mode" to methodLabel(entity.transcriptionMethod)
            )
        )
    }

    /**
     * Summaries keep no start time, so the duration comes only from the argument, and null omits
     * it.
     */
    fun trackSummaryDone(id: Long, durationMs: Long?) {
        val version = summaryVersions.remove(id) ?: "first"
        trackEvent(
            "ai_summary_completed",
            mapOf(
                "summary_version" to version,
                "summary_duration_sec" to durationMs?.div(1000),
                "summary_ai_mode" to "cloud"
            )
        )
    }

    fun trackSummaryFailure(id: Long, e: Throwable?) {
        summaryVersions.remove(id)
        trackTaskFail("summary", null, e)
    }

    fun trackTaskFail(type: String, msg: String? = null, e: Throwable? = null) {
        // Combines exception and caller messages in lower case, so "Timeout" and "TIMED OUT" both
        // match. Checks run in order and the first match wins, so "connection timed out" counts as
        // timeout rather than network_error. Any text containing "limit" is classed as
        // quota_exceeded.
        val text = "${e?.message ?: ""} ${msg ?: ""}".trim().lowercase()
        val reason = when {
            text.contains("timeout") || text.contains("timed out") -> "timeout"
            text.contains("quota") || text.contains("limit") || text.contains("额度") || text.contains("权益不足") || text.contains("exhaust") -> "quota_exceeded"
            text.contains("network") || text.contains("socket") || text.contains("connection") || text.contains("unable to resolve host") || text.contains("failed to connect") -> "network_error"
            text.contains("server") || text.contains("http 5") || text.contains("api 请求失败") -> "server_error"
            else -> "unknown"
        }
        trackEvent(
            "task_fail",
            mapOf(
                "task_type" to type,
                "fail_reason" to reason
            )
        )
    }

    fun trackAudioSource(sourceType: String) {
        trackEvent(
            "audio_source_selected",
            mapOf(
                "source_type" to sourceType
            ).run {
                // Only live recordings get the extra flag, which is always false here.
                if (sourceType == "live_record") {
                    plus("realtime_transcription_used" to false)
                } else {
                    this
                }
            }
        )
    }

    fun trackExport(exportType: String, exportFormat: String) {
        trackEvent(
            "export_completed",
            mapOf(
                "export_type" to exportType,
                "export_format" to exportFormat
            )
        )
    }

    fun trackPurchase(planType: String?, price: Double?, currency: String?) {
        // Unrecognised plan ids pass through unchanged. A null plan stays null and is then left
        // out of the bundle.
        val plan = when (planType) {
            "pro_monthly" -> "monthly"
            "pro_yearly" -> "yearly"
            "pro_lifetime" -> "lifetime"
            "pro_plus_monthly" -> "pro+_monthly"
            "pro_plus_yearly" -> "pro+_yearly"
            else -> planType
        }
        // Normalises the case of the currency code, so "usd" is sent as "USD". Null stays null and
        // is omitted.
        val cur = currency?.uppercase()
        trackEvent(
            "purchase_success",
            mapOf(
                "plan_type" to plan,
                "price" to price,
                "currency" to cur
            )
        )
    }

    /**
     * Any of the three values may be null, and each null one is simply missing from the logged
     * event.
     */
    fun trackQuotaHit(quotaType: String?, taskMode: String?, remaining: Int?) {
        trackEvent(
            "quota_limit_hit",
            mapOf(
                "quota_type" to quotaType,
                "quota_remaining" to remaining,
                "quota_task_ai_mode" to taskMode
            )
        )
    }
}
