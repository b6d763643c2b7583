/*
 * Extension on PurchaseRepository that sends an encrypted purchase preflight request and turns the
 * reply into a Result. An HTTP error yields the parsed backend error or a status message. A
 * successful HTTP response is either an error envelope, turned into ApiException, or an encrypted
 * msg and nonce pair that is decrypted and parsed by gson into PurchasePreflightResponse. When
 * that succeeds for the google_play provider, activePurchases replaces mutablePurchaseState.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.PurchasePreflightRequest
import com.belnelix.app.network.model.PurchasePreflightResponse
import app.core.ErrorBodyParser
import logging.LogCategory
import util.AppLogger

suspend fun PurchaseRepository.purchasePreflight(
    provider: String,
    productType: String,
    providerProductId: String
): Result<PurchasePreflightResponse> = try {
    val requestData = PurchasePreflightRequest(
        provider = provider,
        productType = productType,
        providerProductId = providerProductId
    )
    // The nonce returned with the encrypted body is sent alongside it in the same call.
    val (nonce, encryptedBody) = buildEncryptedBody(requestData)
    val response = creemApi.purchasePreflight(nonce, encryptedBody)
    if (!response.isSuccessful) {
        // The error body is read once into a local and reused for both logging and parsing,
        // because an OkHttp response body can be consumed only once.
        val body = response.errorBody()?.string()
        AppLogger.logDebug("解密后数据: $body", LogCategory.BILLING, "Taggg", null)
        val backendError = ErrorBodyParser.parse(body)
        Result.failure(backendError ?: Exception("HTTP ${response.code()}: ${response.message()}"))
    } else {
        val echo = response.body()
        val result: Result<PurchasePreflightResponse> = when {
            echo == null -> Result.failure(Exception("响应体为空"))
            // A status of "error" inside a 2xx response still fails; a missing err_code becomes 0
            // and a missing display_type becomes "toast".
            echo.status == "error" -> Result.failure(
                ApiException(
                    message = echo.error ?: "请求失败",
                    errCode = echo.err_code ?: 0,
                    displayType = echo.display_type ?: "toast",
                    title = echo.title
                )
            )
            else -> {
                // A null from decryptPayload becomes a failure rather than an exception.
                val decrypted = AppLogger.decryptPayload(echo.msg, echo.nonce)
                if (decrypted == null) {
                    Result.failure(Exception("解密失败"))
                } else {
                    AppLogger.logDebug("解密后数据: $decrypted", LogCategory.BILLING, "Taggg", null)
                    AppLogger.logNetwork(
                        "解密后数据: $decrypted",
                        LogCategory.NETWORK, "PricingVM"
                    )
                    // This inner catch gives gson parse errors their own message, so they do not
                    // reach the outer catch as the raw exception.
                    try {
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
                mutablePurchaseState.value = pf.activePurchases
            }
        }
        result
    }
} catch (e: Exception) {
    // Exceptions from building the body or from the network call end here and are returned without
    // being logged.
    Result.failure(e)
}
