/*
 * Asks the repository's API for a customer portal and returns it as a Result. invoke builds a
 * default request, encrypts it into a key and body pair, and sends it. parseResponse then checks
 * HTTP success, then the body's status, then decrypts msg with nonce and maps the JSON to
 * CustomerPortalResponse. Any exception along this path, including those parseResponse throws,
 * comes back as a failed Result instead of propagating.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.CustomerPortalRequest
import com.belnelix.app.network.model.CustomerPortalResponse
import com.belnelix.app.network.model.PrivyEchoResponse
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import retrofit2.Response
import com.belnelix.app.logging.AppLogger

class FetchCustomerPortalAction(private val repository: CreemRepository) {
    suspend operator fun invoke(): Result<CustomerPortalResponse> = try {
        val request = CustomerPortalRequest()
        val (encryptedKey, encryptedBody) = repository.encryptRequest(request)
        val response = repository.creemApi.createCustomerPortal(encryptedKey, encryptedBody)
        val portalData = parseResponse(response)
        Result.success(portalData)
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun parseResponse(response: Response<PrivyEchoResponse>): CustomerPortalResponse {
        if (!response.isSuccessful) {
            // A parsed error body wins; the generic HTTP code message is thrown only when parsing
            // yields null.
            ErrorBodyParser.parse(response.errorBody()?.string())?.let { throw it }
            throw Exception("HTTP ${response.code()}: ${response.message()}")
        }

        val body = response.body() ?: throw Exception("响应体为空")

        // A successful HTTP reply can still carry an application error; missing fields fall back
        // to code 0 and toast display.
        if (body.status == "error") {
            throw ApiException(
                body.error ?: "请求失败",
                body.err_code ?: 0,
                body.display_type ?: "toast",
                body.title
            )
        }

        val decrypted = AppLogger.decrypt(body.msg, body.nonce)
            ?: throw Exception("解密失败")
        AppLogger.info(LogCategory.BILLING, "解密响应: ${decrypted.length} chars", "CreemRepository")
        return try {
            repository.gson.fromJson(decrypted, CustomerPortalResponse::class.java)
        } catch (e: Exception) {
            // The original parse exception is dropped and only its message is kept, so its stack
            // trace is lost.
            throw Exception("解析响应失败: ${e.message}")
        }
    }
}
