/*
 * Gives out the push token stored in user preferences and never asks FCM for one; getToken only
 * logs and delegates to getCachedToken.
 */
package com.belnelix.app.push

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * 推送 token 提供者
 * 当前渠道仅返回本地缓存的 token。
 */
class PushTokenProvider @Inject constructor(
    val userPreferences: UserPreferencesDataStore
) {

    suspend fun getCachedToken(): String? {
        val token = userPreferences.pushToken.first()
        // Stored values that are null, empty or whitespace-only all come back as null, so callers
        // only need a null check.
        return token.takeUnless { it.isNullOrBlank() }
    }

    suspend fun getToken(): String? {
        AppLogger.d(LogCategory.PUSH, "getToken: flavor=selfHosted", "GeodeFCM")
        val cachedToken = getCachedToken()
        AppLogger.w("getToken: 当前渠道=selfHosted，不主动拉取 FCM token，仅返回缓存 token", LogCategory.PUSH, "GeodeFCM")
        return cachedToken
    }
}
