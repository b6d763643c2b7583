/*
 * Polls the Creem checkout status up to ten times, two seconds apart, and emits each decoded
 * status to the given collector. Each attempt encrypts the same request, calls the status endpoint
 * and turns the reply into a Result. Error payloads, empty bodies, failed decryption and
 * unparseable JSON all become failures, which are dropped without being emitted. The first active
 * status ends polling. If none arrives, a timeout status is emitted after the tenth attempt.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.CreemStatusRequest
import com.belnelix.app.network.model.CreemStatusResponse
import com.belnelix.app.network.model.CreemSuccessParams
import app.core.ErrorBodyParser
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * 轮询Creem支付状态
 */
suspend fun CreemRepository.pollCreemStatus(
    successParams: CreemSuccessParams,
    collector: FlowCollector<CreemStatusResponse>
) {
    // A missing request_id is sent as an empty string, and the other ids pass through unchanged.
    // The request is built once and reused for every attempt.
    val statusRequest = CreemStatusRequest(
        request_id = successParams.request_id ?: "",
        checkout_id = successParams.checkout_id,
        order_id = successParams.order_id,
        subscription_id = successParams.subscription_id,
        transaction_id = successParams.transaction_id
    )

    val MAX_ATTEMPTS = 10
    val POLL_INTERVAL = 2000L

    var attempts = 0
    while (attempts < MAX_ATTEMPTS) {
        // The wait comes before each request, so the first call goes out after 2 s, and ten
        // attempts spend 10 × 2000 ms = 20 s waiting.
        delay(POLL_INTERVAL)

        try {
            val (token, requestBody) = encryptRequest(statusRequest)
            val response = creemApi.getCheckoutStatus(token, requestBody)

            val result: Result<CreemStatusResponse> = if (response.isSuccessful) {
                val body = response.body()
                if (body == null) {
                    Result.failure(Exception("响应体为空"))
                } else if (body.status == "error") {
                    Result.failure(
                        ApiException(
                            body.error ?: "请求失败",
                            body.err_code ?: 0,
                            body.display_type ?: "toast",
                            body.title
                        )
                    )
                } else {
                    val decryptedJson = AppLogger.decryptResponse(body.msg, body.nonce)
                    if (decryptedJson == null) {
                        Result.failure(Exception("解密失败"))
                    } else {
                        AppLogger.log(LogCategory.BILLING, "解密响应: ${decryptedJson.length} chars", "CreemRepository")

                        try {
                            Result.success(gson.fromJson(decryptedJson, CreemStatusResponse::class.java))
                        } catch (e: Exception) {
                            Result.failure(Exception("解析响应失败: ${e.message}"))
                        }
                    }
                }
            } else {
                val errorBody = response.errorBody()?.string()
                val error = ErrorBodyParser.parse(errorBody)
                    ?: Exception("HTTP ${response.code()}: ${response.message()}")
                Result.failure(error)
            }

            // 失败结果不下发，继续下一次轮询
            if (result.isSuccess) {
                val statusResponse = result.getOrThrow()
                collector.emit(statusResponse)

                // Non-active statuses are still emitted, so a collector may see several before the
                // last one. An active status returns here and skips the timeout emission.
                if (statusResponse.active) return
            }
        } catch (e: Exception) {
            // 单次轮询异常时继续下一次轮询
        }

        // This counts attempts that threw or returned a failure as well, so the loop always ends
        // after ten requests.
        attempts++

        if (attempts == MAX_ATTEMPTS) {
            collector.emit(CreemStatusResponse(
                status = "timeout",
                active = false
            ))
        }
    }
}
