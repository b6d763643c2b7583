/*
 * Sends a purchase preflight request as an encrypted body and returns the server's answer as a
 * Result. purchasePreflight builds the request, and buildEncryptedBody serializes it with Gson and
 * encrypts it under a fresh nonce. The API call receives that nonce together with the body. The
 * reply is checked in a fixed order: HTTP failure, empty body, status "error", then decryption and
 * JSON parsing. When the provider is google_play, a successful reply's activePurchases replaces
 * the value that observers read through state. Exceptions along the way come back as failures
 * instead of being thrown.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.model.PurchasePreflightRequest
import com.belnelix.app.network.model.PurchasePreflightResponse
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

class PurchaseRepository @Inject constructor(
    private val creemApi: CreemApiService,
    private val gson: Gson
) {
    /**
     * Starts empty and changes only after a successful google_play preflight.
     */
    private val _state = MutableStateFlow<List<Any>>(emptyList())
    val state: StateFlow<List<Any>> = _state.asStateFlow()

    /** Encrypts the request as JSON and returns the nonce together with the request body. */
    private fun buildEncryptedBody(request: PurchasePreflightRequest): Pair<String, RequestBody> {
        // A new nonce is made for every call, and it must travel alongside the encrypted body it
        // was used with.
        val nonce = AppLogger.generateNonce()
        val json = gson.toJson(request)
        // A null from encrypt becomes an exception, which purchasePreflight turns into a failure.
        val encrypted = AppLogger.encrypt(json, nonce) ?: throw Exception("加密失败")
        // The ciphertext is sent with the text/plain media type held in TEXT_PLAIN.
        val body = encrypted.toRequestBody(TEXT_PLAIN)
        return Pair(nonce, body)
    }

    /** Asks the server whether this purchase may go ahead. */
    suspend fun purchasePreflight(
        provider: String,
        productType: String?,
        providerProductId: String?
    ): Result<PurchasePreflightResponse> = try {
        val requestData = PurchasePreflightRequest(
            provider = provider,
            productType = productType,
            providerProductId = providerProductId
        )
        // If encryption fails, the exception thrown here is caught by the outer catch and returned
        // as a failure.
        val (nonce, encryptedBody) = buildEncryptedBody(requestData)
        val response = creemApi.purchasePreflight(nonce, encryptedBody)
        if (!response.isSuccessful) {
            val body = response.errorBody()?.string()
            AppLogger.logDebug("解密后数据: $body", LogCategory.BILLING, "Taggg", null)
            // A parsed backend error is preferred; otherwise the failure reads like "HTTP 500:
            // Internal Server Error".
            val backendError = ErrorBodyParser.parse(body)
            Result.failure(backendError ?: Exception("HTTP ${response.code()}: ${response.message()}"))
        } else {
            val echo = response.body()
            val result: Result<PurchasePreflightResponse> = when {
                echo == null -> Result.failure(Exception("响应体为空"))
                // Missing fields take defaults: error code 0, display type "toast" and a generic
                // message.
                echo.status == "error" -> Result.failure(
                    ApiException(
                        message = echo.error ?: "请求失败",
                        errCode = echo.err_code ?: 0,
                        displayType = echo.display_type ?: "toast",
                        title = echo.title
                    )
                )
                else -> {
                    // Decryption uses the nonce carried in the response, not the one sent with the
                    // request.
                    val decrypted = AppLogger.decryptPayload(echo.msg, echo.nonce)
                    if (decrypted == null) {
                        Result.failure(Exception("解密失败"))
                    } else {
                        AppLogger.logDebug("解密后数据: ${decrypted.length} chars", LogCategory.BILLING, "Taggg", null)
                        AppLogger.logNetwork(
                            "解密后数据: ${decrypted.length} chars",
                            LogCategory.NETWORK, "PricingVM"
                        )
                        try {
                            // Malformed JSON becomes a failure carrying the parser's message
                            // instead of an exception.
                            Result.success(gson.fromJson(decrypted, PurchasePreflightResponse::class.java))
                        } catch (e: Exception) {
                            Result.failure(Exception("解析响应失败: ${e.message}"))
                        }
                    }
                }
            }
            // Google Play 渠道：用响应内 active_purchases 刷新已购状态。
            result.onSuccess { pf ->
                if (provider.equals("google_play", ignoreCase = true)) {
                    // The whole list is replaced, not merged; other providers leave the state
                    // untouched.
                    _state.value = pf.activePurchases
                }
            }
            result
        }
    } catch (e: Exception) {
        // This catches exceptions from encryption, the network call and reading the error body.
        Result.failure(e)
    }

    companion object {
        private val TEXT_PLAIN: MediaType = "text/plain".toMediaType()
    }
}
