/*
 * Sends an encrypted checkout request for one internal product and turns the HTTP reply into a
 * Result through checks in order: HTTP status, empty body, a server-reported error, decryption,
 * then JSON parsing. A parsed response is mapped to a CreemCheckoutResult, and its subtype decides
 * whether a pending checkout is saved to or cleared from payment preferences. Any exception thrown
 * on the way, including from encryption or the network call, comes back as a failure instead of
 * being rethrown.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.CreemCheckoutRequest
import com.belnelix.app.network.model.CreemCheckoutResponse
import com.belnelix.app.network.model.CreemCheckoutResult
import com.belnelix.app.network.model.toResult
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * 为内部商品创建 Creem checkout。
 */
class CreateCheckoutContinuation(private val repository: CreemRepository, private val internalProductId: String) {
    /**
     * 创建 checkout；新建 checkout 时保存待处理的 checkout，切换订阅时清除它。
     */
    suspend operator fun invoke(): Result<CreemCheckoutResult> {
        return try {
            val request = CreemCheckoutRequest(internalProductId)
            // encryptRequest returns a pair, and its first and second parts become the two
            // arguments of createCheckout.
            val encryptedPayload = repository.encryptRequest(request)
            
            val response = repository.creemApi.createCheckout(
                encryptedPayload.first,
                encryptedPayload.second
            )
            val localResult: Result<CreemCheckoutResponse> = when {
                !response.isSuccessful -> {
                    // On a non-2xx status a parsable error body wins; otherwise the failure
                    // carries the code and message, for example "HTTP 500: Internal Server Error".
                    val error = ErrorBodyParser.parse(response.errorBody()?.string())
                        ?: Exception("HTTP ${response.code()}: ${response.message()}")
                    Result.failure(error)
                }
                else -> {
                    val body = response.body()
                    when {
                        body == null -> {
                            Result.failure(Exception("响应体为空"))
                        }
                        // A 2xx reply can still report failure through status "error"; missing
                        // fields fall back to "请求失败", code 0 and display type "toast".
                        body.status == "error" -> {
                            Result.failure(
                                ApiException(
                                    body.error ?: "请求失败",
                                    body.err_code ?: 0,
                                    body.display_type ?: "toast",
                                    body.title
                                )
                            )
                        }
                        else -> {
                            // The payload in msg is decrypted with nonce, and a null result counts
                            // as a failure.
                            val decrypted = AppLogger.decryptResponse(body.msg, body.nonce)
                            when {
                                decrypted == null -> {
                                    Result.failure(Exception("解密失败"))
                                }
                                else -> {
                                    AppLogger.log(
                                        LogCategory.BILLING,
                                        "解密响应: $decrypted",
                                        "CreemRepository"
                                    )
                                    try {
                                        Result.success(repository.gson.fromJson(decrypted, CreemCheckoutResponse::class.java))
                                    } catch (e: Exception) {
                                        // Gson errors are wrapped so that the failure message
                                        // names the parse step.
                                        Result.failure(Exception("解析响应失败: ${e.message}"))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // mapCatching turns an exception thrown by toResult into a failure instead of letting
            // it escape.
            val checkoutResult = localResult.mapCatching { it.toResult() }
            // Preferences change only on success, so a failure leaves any earlier pending checkout
            // as it was.
            if (checkoutResult.isSuccess) {
                val result = checkoutResult.getOrThrow()
                when (result) {
                    is CreemCheckoutResult.CheckoutCreated -> {
                        repository.paymentPreferences.savePendingCheckout(
                            result.checkoutId,
                            result.requestId
                        )
                    }
                    is CreemCheckoutResult.SubscriptionSwitched -> {
                        repository.paymentPreferences.clearPendingCheckout()
                    }
                }
            }

            checkoutResult
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
