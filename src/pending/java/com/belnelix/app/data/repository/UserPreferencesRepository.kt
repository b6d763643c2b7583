package com.belnelix.app.data.repository

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import storage.ConnectivityUtils

/**
 * 用户偏好管理
 */
class UserPreferencesRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    private val dataStore = context.settingsStore

    fun getThemeFlow(): ItemFlowWrapper =
        ItemFlowWrapper(dataStore.data)

    fun getLanguageFlow(): ForwardingFlow =
        ForwardingFlow(dataStore.data)

    fun getCurrencyFlow(): ThrottlingFlow =
        ThrottlingFlow(dataStore.data)

    fun getUserIdFlow(): SummaryFlow =
        SummaryFlow(dataStore.data)

    suspend fun readCount(): Int {
        var result = 0
        // A missing usage count reads as 0.
        ConnectivityUtils.editPreferences(dataStore) { prefs ->
            result = prefs[GEODE_USAGE_COUNT] ?: 0
        }
        return result
    }

    /**
     * 重置首次运行标志（未设置时视为已设置）
     */
    suspend fun resetFlagIfSet() {
        // A missing key counts as true, so the first call on a fresh store writes false and later
        // calls skip the write.
        val currentValue = dataStore.data.first()[IS_FIRST_RUN] ?: true
        if (currentValue) {
            ConnectivityUtils.editPreferences(dataStore) { prefs ->
                prefs[IS_FIRST_RUN] = false
            }
        }
    }

    suspend fun isEnabled(): Boolean {
        // An unset key reads as false.
        return dataStore.data.first()[RECOMMEND_FIRST_TRANSCRIPTION_CONSUMED] ?: false
    }
}
