/*
 * Refreshes credentials for a request whose response shows they must be renewed. It holds a shared
 * mutex throughout, so it either reuses a token that another caller has already stored or runs a
 * full refresh. A full refresh encrypts a sign-in body built from the stored refresh token, device
 * data and language, posts it synchronously and decrypts the reply. It then saves the new tokens
 * and returns the original request with the new bearer token. Other failures call logoutUser and
 * return null, while IOException and cancellation are rethrown.
 */
package com.belnelix.app.network.interceptor

import android.os.Build
import app.core.AppVersionMetadata
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.repository.AppLanguage
import com.google.gson.JsonParser
import java.io.IOException
import java.security.SecureRandom
import java.util.Locale
import kotlin.random.asKotlinRandom
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

internal suspend fun TokenAuthenticator.refreshRequest(response: Response): Request? {
    // Holding refreshMutex for the whole refresh makes concurrent callers wait in turn. Later
    // callers then find the stored token already changed instead of signing in again.
    return refreshMutex.withLock {
        // Fresh token exists (another coroutine already refreshed)? Use it
        val latestToken = dataStore.accessToken.first()
        val currentToken = response.request.header("Authorization")?.removePrefix("Bearer ")?.trim()
        // Example: the failed request sent "Bearer abc" and the store now holds "xyz", so the
        // request is rebuilt with "xyz" without a network call. If the store still holds "abc", or
        // holds null, a real refresh follows.
        if (latestToken != null && latestToken != currentToken) {
            return@withLock response.request.newBuilder()
                .header("Authorization", "Bearer $latestToken")
                .build()
        }

        val refreshToken = dataStore.refreshToken.first()
        if (refreshToken.isNullOrBlank()) {
            logoutUser()
            return@withLock null
        }

        val deviceId = deviceInfo.getOrCreateDeviceId()
        val nonceRandom = SecureRandom().asKotlinRandom()
        // The nonce is a fixed prefix plus 26 characters drawn from a 62-character alphabet with
        // SecureRandom. The same value goes to encrypt and to the Nonce header, so both must stay
        // in step.
        val nonce = "privyvoice_echo-" + (1..26).map {
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".random(nonceRandom)
        }.joinToString("")

        val savedLang = sessionRepository.appLanguageFlow.first()
        // SYSTEM is resolved to the device locale's language code rather than sent as is.
        val langCode = if (savedLang == AppLanguage.SYSTEM) {
            Locale.getDefault().language
        } else {
            savedLang.code
        }

        // linkedMapOf keeps insertion order, so these fields serialize first, followed by the
        // version metadata and the optional push token.
        val plainBody = linkedMapOf<String, Any>(
            "provider" to "refresh_token",
            "provider_token" to refreshToken,
            "device_uuid" to deviceId,
            "device_type" to 1,
            "device_sys_type" to 4,
            "device_name" to Build.MODEL,
            "language" to langCode
        )
        AppVersionMetadata.create().writeTo(plainBody)
        val pushToken = dataStore.pushToken.first()
        if (!pushToken.isNullOrBlank()) plainBody["push_token"] = pushToken
        val plainJson = gson.toJson(plainBody)

        // A null from encrypt ends the refresh the same way a rejected sign-in does.
        val encryptedBody = AppLogger.encrypt(plainJson, nonce) ?: run {
            logoutUser()
            return@withLock null
        }

        val mediaType = "application/octet-stream".toMediaType()
        val requestBody = encryptedBody.toRequestBody(mediaType)

        try {
            // This keeps the scheme, host and port of the failed request and replaces only the
            // path.
            val requestUrl = response.request.url.newBuilder()
                .encodedPath("/api/sign_in")
                .build()

            val refreshRequest = Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .header("Nonce", nonce)
                .header("X-Is-Refresh-Request", "true")
                .build()

            // execute blocks the thread while the mutex is still held, so every other refresh
            // waits on this call.
            val refreshResponse = authApi.get().newCall(refreshRequest).execute()
            if (!refreshResponse.isSuccessful) {
                logoutUser()
                return@withLock null
            }

            val bodyStr = refreshResponse.body?.string() ?: run {
                logoutUser()
                return@withLock null
            }

            // A body that is not a JSON object makes asJsonObject throw, and the generic catch
            // below turns that into a logout.
            val jsonObject = JsonParser.parseString(bodyStr).asJsonObject
            if (jsonObject.get("status")?.asString == "error") {
                logoutUser()
                return@withLock null
            }

            val nonceReceive = jsonObject.get("nonce")?.asString
                ?: run {
                    logoutUser()
                    return@withLock null
                }
            val msgReceive = jsonObject.get("msg")?.asString
                ?: run {
                    logoutUser()
                    return@withLock null
                }

            // The reply is decrypted with the nonce the server returned, not the one that was
            // sent.
            val decrypted = AppLogger.decrypt(msgReceive, nonceReceive)
                ?: run {
                    logoutUser()
                    return@withLock null
                }

            val replyJson = gson.fromJson(decrypted, Map::class.java)
            val newToken = replyJson["access_token"] as? String
            // Only the access token is required; a missing refresh token is passed to
            // saveLoginTokens as null.
            val newRefreshToken = replyJson["refresh_token"] as? String

            if (newToken.isNullOrBlank()) {
                logoutUser()
                return@withLock null
            }

            dataStore.saveLoginTokens(newToken, newRefreshToken)

            // New api call with new token
            response.request.newBuilder()
                .header("Authorization", "Bearer $newToken")
                .build()

        } catch (e: CancellationException) {
            // Cancellation and network errors propagate without logoutUser, so a dropped
            // connection leaves the stored session intact.
            throw e
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            // Any other failure while refreshing signs the user out
            logoutUser()
            null
        }
    }
}
