/*
 * Keeps the push token in step between local preferences and the server. handleNewToken saves a
 * non-blank token and then calls syncPushTokenIfLoggedIn. That method checks for an active user,
 * resolves a token through PushTokenProvider and sends it to changeDevice with the current UI
 * language tag. getPushTokenForSignIn gives sign-in a token within a bounded wait, and
 * ensureTokenCached only logs whether a token exists.
 */
package com.belnelix.app.push

import com.belnelix.app.logging.AppLogger
import android.content.Context
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.repository.UserRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * token 同步管理器
 * 统一处理 token 获取缓存与已登录用户的服务端同步
 */
class PushTokenSyncManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val pushTokenProvider: PushTokenProvider,
    private val userRepository: UserRepository,
    @Suppress("UNUSED_PARAMETER")
    appLocaleManager: AppLocaleManager
) {

    /**
     * 确保token已缓存
     * 仅负责获取token，不进行网络同步
     */
    suspend fun ensureTokenCached() {
        AppLogger.d(LogCategory.PUSH, "ensureTokenCached: 开始获取FCM token", "GeodeFCM")
        val token = pushTokenProvider.getToken()
        if (token != null) {
            // Only the first 20 characters and the length are logged, never the full token.
            AppLogger.d(LogCategory.PUSH, "ensureTokenCached: token已缓存, token=${token.take(20)}..., length=${token.length}", "GeodeFCM")
        } else {
            AppLogger.w("ensureTokenCached: 获取token失败，返回null", LogCategory.PUSH, "GeodeFCM")
        }
    }

    /**
     * 登录请求专用：返回可带到 sign_in 的 push token，不阻塞登录。
     * 优先返回已缓存的 token；若无缓存则最多等待 [GET_TOKEN_FOR_SIGN_IN_TIMEOUT_MS] 毫秒，超时则返回 null（登录仍继续，仅不带 token）。
     */
    suspend fun getPushTokenForSignIn(): String? {
        val cached = pushTokenProvider.getCachedToken()
        if (!cached.isNullOrBlank()) {
            AppLogger.d(LogCategory.PUSH, "getPushTokenForSignIn: 命中缓存 token=${cached.take(20)}...", "GeodeFCM")
            return cached
        }
        // withTimeoutOrNull turns a read lasting over 5000 ms into null, so sign_in goes ahead
        // without a token instead of waiting. A null from getToken itself gets the same handling.
        val fetched = withTimeoutOrNull(GET_TOKEN_FOR_SIGN_IN_TIMEOUT_MS) {
            pushTokenProvider.getToken()
        }
        if (fetched == null) {
            AppLogger.w("getPushTokenForSignIn: ${GET_TOKEN_FOR_SIGN_IN_TIMEOUT_MS}ms 内未拿到 token，登录继续，不阻塞 sign_in", LogCategory.PUSH, "GeodeFCM")
        }
        AppLogger.d(LogCategory.PUSH, "getPushTokenForSignIn: 返回token=${fetched?.take(20)}...", "GeodeFCM")
        return fetched
    }

    /**
     * 处理新获取的FCM token
     */
    suspend fun handleNewToken(token: String) {
        AppLogger.d(LogCategory.PUSH, "handleNewToken: token=${token.take(20)}..., length=${token.length}", "GeodeFCM")
        // A blank token is not saved, but the sync below still runs and falls back to whatever
        // token is already cached.
        if (token.isNotBlank()) {
            pushTokenProvider.userPreferences.savePushToken(token)
        }
        syncPushTokenIfLoggedIn()
    }

    /**
     * 如果用户已登录，同步token到服务器。
     * forceRefresh 固定为 false，为 true 时才直接调用 getToken()。
     */
    suspend fun syncPushTokenIfLoggedIn() {
        val forceRefresh = false
        AppLogger.d(LogCategory.PUSH, "syncPushTokenIfLoggedIn: forceRefresh=$forceRefresh", "GeodeFCM")
        // first() takes the current value of the active-user flow; null means no one is logged in,
        // and no server call is made.
        val user = userRepository.userDao.getActiveUser().first()
        if (user == null) {
            AppLogger.d(LogCategory.PUSH, "syncPushTokenIfLoggedIn: 用户未登录，跳过token同步", "GeodeFCM")
            return
        }

        val token = if (forceRefresh) {
            pushTokenProvider.getToken()
        } else {
            // 优先读本地缓存，缓存为空再调用 getToken()
            pushTokenProvider.getCachedToken() ?: pushTokenProvider.getToken()
        }
        // Without a token, changeDevice is skipped, so the device record is not updated for this
        // call.
        if (token == null) {
            AppLogger.w("syncPushTokenIfLoggedIn: 获取token失败，token为null", LogCategory.PUSH, "GeodeFCM")
            return
        }
        AppLogger.d(LogCategory.PUSH, "syncPushTokenIfLoggedIn: 同步token到服务器, token=${token.take(20)}...", "GeodeFCM")
        // 传当前 UI 语言
        userRepository.changeDevice(pushToken = token, language = AppLocaleManager.getLanguageTag(context))
    }

    companion object {
        const val NONE = 0

        /** 登录时等待拿到 push token 的最长时间（毫秒），超时即返回 null，不阻塞 sign_in */
        private const val GET_TOKEN_FOR_SIGN_IN_TIMEOUT_MS = 5000L
    }
}
