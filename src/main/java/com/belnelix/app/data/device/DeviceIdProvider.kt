/*
 * Returns a stable device identifier. It reuses the value already stored in
 * UserPreferencesDataStore, or derives one from device manufacturer, model and ANDROID_ID and
 * stores it for later calls.
 */
package com.belnelix.app.data.device

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.MessageDigest
import javax.inject.Inject

/**
 * 提供设备的唯一标识（Device UUID）。
 */
class DeviceIdProvider @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val userPreferences: UserPreferencesDataStore
) {
    suspend fun getOrCreateDeviceId(): String {
        val existing = userPreferences.getDeviceUuid()
        // Both null and empty stored values fall through, so a blank entry is regenerated rather
        // than returned.
        if (!existing.isNullOrEmpty()) {
            return existing
        }
        
        // A null ANDROID_ID falls back so the hash still covers manufacturer and model.
        val androidId = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // 利用手机型号与 ANDROID_ID 生成确定性的 MD5
        val rawString = "${Build.MANUFACTURER}_${Build.MODEL}_$androidId"
        val md5 = MessageDigest.getInstance("MD5").digest(rawString.toByteArray())
        // Each of the 16 digest bytes becomes two lowercase hex digits, with a negative byte such
        // as -1 giving "ff", so the id is the prefix plus 32 hex characters.
        val uuid = "21-" + md5.joinToString("") { "%02x".format(it) }
        
        userPreferences.saveDeviceUuid(uuid)
        return uuid
    }
}
