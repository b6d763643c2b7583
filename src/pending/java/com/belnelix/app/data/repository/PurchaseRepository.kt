package com.belnelix.app.data.repository

import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.model.PurchasePreflightRequest
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

class PurchaseRepository @Inject constructor(
    private val creemApi: CreemApiService,
    private val gson: Gson
) {
    private val _state = MutableStateFlow<List<Any>>(emptyList())
    val state: StateFlow<List<Any>> = _state.asStateFlow()

    /** Encrypts the request as JSON and returns the nonce together with the request body. */
    private fun buildEncryptedBody(request: PurchasePreflightRequest): Pair<String, RequestBody> {
        val nonce = AppLogger.generateNonce()
        val json = gson.toJson(request)
        // A null from encrypt becomes an exception, which runCatching in sendEmailCode turns into
        // a failure.
        val encrypted = AppLogger.encrypt(json, nonce) ?: throw Exception("加密失败")
        // The encrypted text goes out as text/plain.
        val body = encrypted.toRequestBody(TEXT_PLAIN)
        return Pair(nonce, body)
    }

    /**
     * Runs on the IO dispatcher. The response is not inspected, so only a thrown exception
     * produces a failure.
     */
    suspend fun sendEmailCode(scene: String, email: String, language: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                val (nonce, body) = buildEncryptedBody(PurchasePreflightRequest(scene, email, language))
                creemApi.sendEmailCode(nonce, body)
                Unit
            }
        }

    companion object {
        private val TEXT_PLAIN: MediaType = "text/plain".toMediaType()
    }
}
