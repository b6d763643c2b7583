/*
 * Keeps login tokens, a device UUID, a push token and a Google account id as string entries in one
 * Preferences DataStore file named "user_preferences". Each value is exposed as a Flow, and
 * suspend methods write or remove entries inside atomic edit transactions. All methods share the
 * one delegated DataStore, so a write by any method reaches every Flow. Clearing login data leaves
 * the device UUID and push token in place.
 */
package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class UserPreferencesDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private val KEY_ACCESS_TOKEN = stringPreferencesKey("access_token")
        private val KEY_REFRESH_TOKEN = stringPreferencesKey("refresh_token")
        private val KEY_DEVICE_UUID = stringPreferencesKey("device_uuid")
        private val KEY_GOOGLE_OBFUSCATED_ACCOUNT_ID = stringPreferencesKey("google_obfuscated_account_id")
        private val KEY_PUSH_TOKEN = stringPreferencesKey("push_token")
    }

    private val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

    /**
     * Each Flow maps the whole snapshot to one key, so it emits null until the key is written and
     * may re-emit the same value when any other key changes.
     */
    val accessToken: Flow<String?> = context.userDataStore.data
        .map { preferences -> preferences[KEY_ACCESS_TOKEN] }

    val refreshToken: Flow<String?> = context.userDataStore.data
        .map { preferences -> preferences[KEY_REFRESH_TOKEN] }

    val deviceUuid: Flow<String?> = context.userDataStore.data
        .map { preferences -> preferences[KEY_DEVICE_UUID] }

    val googleObfuscatedAccountId: Flow<String?> = context.userDataStore.data
        .map { preferences -> preferences[KEY_GOOGLE_OBFUSCATED_ACCOUNT_ID] }

    val pushToken: Flow<String?> = context.userDataStore.data
        .map { preferences -> preferences[KEY_PUSH_TOKEN] }

    suspend fun saveDeviceUuid(deviceUuid: String) {
        context.userDataStore.edit { preferences ->
            preferences[KEY_DEVICE_UUID] = deviceUuid
        }
    }

    suspend fun getDeviceUuid(): String? {
        // first() reads the current snapshot once instead of observing, returning null if no UUID
        // was ever saved.
        return context.userDataStore.data.first()[KEY_DEVICE_UUID]
    }

    suspend fun saveLoginTokens(accessToken: String, refreshToken: String? = null) {
        context.userDataStore.edit { preferences ->
            preferences[KEY_ACCESS_TOKEN] = accessToken
            // A null refreshToken keeps any stored refresh token rather than removing it.
            refreshToken?.let { preferences[KEY_REFRESH_TOKEN] = it }
        }
    }

    suspend fun clearLoginData() {
        context.userDataStore.edit { preferences ->
            preferences.remove(KEY_ACCESS_TOKEN)
            preferences.remove(KEY_REFRESH_TOKEN)
            preferences.remove(KEY_GOOGLE_OBFUSCATED_ACCOUNT_ID)
        }
    }

    suspend fun savePushToken(pushToken: String) {
        context.userDataStore.edit { preferences ->
            preferences[KEY_PUSH_TOKEN] = pushToken
        }
    }

    suspend fun setGoogleObfuscatedAccountId(value: String?) {
        context.userDataStore.edit { preferences ->
            if (value.isNullOrBlank()) {
                preferences.remove(KEY_GOOGLE_OBFUSCATED_ACCOUNT_ID)
            } else {
                preferences[KEY_GOOGLE_OBFUSCATED_ACCOUNT_ID] = value
            }
        }
    }
}
