package com.belnelix.app.data.repository

import android.content.Context
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

/**
 * 用户偏好管理
 */
class UserPreferencesRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    val dataStore = context.settingsDataStore

    fun getThemeFlow(): ItemFlowWrapper =
        ItemFlowWrapper(dataStore.data)

    fun getLanguageFlow(): ForwardingFlow =
        ForwardingFlow(dataStore.data)

    fun getCurrencyFlow(): ThrottlingFlow =
        ThrottlingFlow(dataStore.data)

    fun getUserIdFlow(): SummaryFlow =
        SummaryFlow(dataStore.data)

    suspend fun readCount(): Int {
        val result = Ref.IntRef()
        // Each call counts one more; a missing count reads as 0, so the first call returns 1.
        dataStore.edit { prefs ->
            IncrementCounterSuspendLambda(result).invoke(prefs)
        }
        return result.element
    }

    /**
     * 重置首次运行标志（未设置时视为已设置）
     */
    suspend fun resetFlagIfSet() {
        // A missing key counts as true, so the first call on a fresh store writes false and later
        // calls skip the write.
        val currentValue = dataStore.data.first()[PreferenceKeys.IS_FIRST_RUN] ?: true
        if (currentValue) {
            dataStore.edit { prefs ->
                prefs[PreferenceKeys.IS_FIRST_RUN] = false
            }
        }
    }

    suspend fun isEnabled(): Boolean {
        // An unset key reads as false.
        return dataStore.data.first()[PreferenceKeys.RECOMMEND_FIRST_TRANSCRIPTION_CONSUMED] ?: false
    }
}
