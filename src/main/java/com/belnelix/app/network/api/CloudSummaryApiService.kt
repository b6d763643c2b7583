/*
 * Declares one suspending Retrofit POST that sends a nonce header plus a caller-built body and
 * returns the wrapped summary response.
 */
package com.belnelix.app.network.api

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface CloudSummaryApiService {
    @POST("/api/intelligent_summary")
    suspend fun summarize(
        @Header("nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<SummaryApiResponse>
}
