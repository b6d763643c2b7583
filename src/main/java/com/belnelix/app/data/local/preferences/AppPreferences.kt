/*
 * Reads and writes user settings in one Preferences DataStore: transcription method, polling
 * interval, built-in template version and a custom base URL. Each setting is a Flow mapped from
 * the shared store, with a default for unset keys. The suspend getters take the first value of the
 * same data, and the setters go through edit.
 */
package com.belnelix.app.data.local.preferences

import android.content.Context
import android.os.Build
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.belnelix.app.data.local.database.TranscriptionMethod
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps a single DataStore for the file app_preferences, so every AppPreferences
 * instance and any other user of context.dataStore read and write the same data.
 */
internal val Context.dataStore by preferencesDataStore(name = "app_preferences")

// DataStore Preferences：使用 Preferences DataStore 存储用户配置项（转写方式、模板版本等）
class AppPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    companion object {
        // 转写方式
        val transcriptionMethodKey = stringPreferencesKey("transcription_method_default")
        // 云端轮询间隔
        val pollingIntervalKey = longPreferencesKey("cloud_polling_interval")
        // 内置模板版本
        val templateVersionKey = doublePreferencesKey("built_in_template_version")
        // 自定义 Base URL
        val customBaseUrlKey = stringPreferencesKey("custom_base_url")
    }

    val transcriptionMethod: Flow<TranscriptionMethod> =
        context.dataStore.data.map { prefs ->
            val value = prefs[transcriptionMethodKey] ?: "local"
            // Anything other than "cloud", including the unset default "local", means local
            // transcription, but only on API 29 (Q) and up; for example, "local" on API 28
            // resolves to CLOUD.
            when (value) {
                "cloud" -> TranscriptionMethod.CLOUD
                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    TranscriptionMethod.LOCAL
                } else {
                    TranscriptionMethod.CLOUD
                }
            }
        }

    // Falls back to 15_000 when the key was never written.
    val pollingInterval: Flow<Long> =
        context.dataStore.data.map { it[pollingIntervalKey] ?: 15_000L }

    val templateVersion: Flow<Double> =
        context.dataStore.data.map { it[templateVersionKey] ?: 0.0 }

    // Takes only the first emission of the store and copies the value out through the map side
    // effect; 0.0 means no version has been stored yet.
    suspend fun getTemplateVersion(): Double {
        var version = 0.0
        context.dataStore.data.map { prefs ->
            version = prefs[templateVersionKey] ?: 0.0
        }.first()
        return version
    }

    suspend fun setTemplateVersion(version: Double) {
        context.dataStore.edit { prefs ->
            prefs[templateVersionKey] = version
        }
    }

    // --- 自定义 Base URL ---

    val customBaseUrl: Flow<String?> =
        context.dataStore.data.map { prefs ->
            prefs[customBaseUrlKey]
        }

    suspend fun getCustomBaseUrl(): String? =
        context.dataStore.data.map { prefs ->
            prefs[customBaseUrlKey]
        }.first()

    // Passing null deletes the key, so customBaseUrl emits null again rather than a stored value.
    suspend fun setCustomBaseUrl(url: String?) {
        context.dataStore.edit { prefs ->
            if (url == null) {
                prefs.remove(customBaseUrlKey)
            } else {
                prefs[customBaseUrlKey] = url
            }
        }
    }
}
