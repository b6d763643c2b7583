/*
 * Wraps the Creem API for checkout and customer-portal calls and encrypts outgoing request
 * payloads. Network calls switch to Dispatchers.IO and hand this repository to small action
 * objects, which can then reach its API service, preferences and Gson. Payment confirmation is
 * reduced to one boolean built from a polling callback.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.datastore.PaymentPreferencesDataStore
import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.model.CreemCheckoutResult
import com.belnelix.app.network.model.CreemSuccessParams
import com.belnelix.app.network.model.CustomerPortalResponse
import com.google.gson.Gson
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreemRepository @Inject constructor(
    val creemApi: CreemApiService,
    val paymentPreferences: PaymentPreferencesDataStore,
    val gson: Gson,
) {
    companion object {
        /** 加密请求体使用纯文本类型。 */
        private val PLAIN_TEXT_MEDIA_TYPE = "text/plain".toMediaType()
    }

    /** 加密请求参数，返回会话密钥与加密后的请求体 */
    fun encryptRequest(payload: Any?): Pair<String, RequestBody> {
        // The key is created per call, so each body is paired with the key that encrypted it.
        val nonce = AppLogger.newSessionKey()
        val json = gson.toJson(payload)
        AppLogger.info(LogCategory.BILLING, "加密前请求参数: $json", tag = "CreemRepository")
        // A null from encrypt becomes an exception, so callers never receive an unencrypted body.
        val ciphertext = AppLogger.encrypt(json, nonce)
            ?: throw Exception("加密失败")
        return Pair(
            nonce,
            ciphertext.toRequestBody(PLAIN_TEXT_MEDIA_TYPE),
            )
    }

    suspend fun fetchDecryptedPayload(payload: String): Result<CreemCheckoutResult> =
        withContext(Dispatchers.IO) { CreateCheckoutContinuation(this@CreemRepository, payload)() }

    suspend fun fetchData(): Result<CustomerPortalResponse> =
        withContext(Dispatchers.IO) { FetchCustomerPortalAction(this@CreemRepository)() }

    /** Polls the checkout status (see [pollCreemStatus]); true once the payment is active. */
    suspend fun awaitPaymentConfirmation(successParams: CreemSuccessParams): Boolean {
        var confirmed = false
        // The flag only moves from false to true, so one active status anywhere in the poll makes
        // the result true.
        pollCreemStatus(successParams) { if (it.active) confirmed = true }
        return confirmed
    }

}
