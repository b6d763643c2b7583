package com.belnelix.app.network.api

import com.belnelix.app.network.model.CloudUploadResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Submission and polling are separate calls. Upload is parsed into CloudUploadResponse, while
 * status returns the raw body, which the caller reads once and closes. Both parts are unnamed, so
 * each MultipartBody.Part carries its own form name.
 */
interface CloudTranscriptionApiService {
    /**
     * Upload audio file for cloud transcription (multipart/form-data)
     * @param nonce Authentication nonce
     * @param file Audio file part
     * @param encryptedParams Encrypted parameters part
     * @return Upload response
     */
    @Multipart
    @POST("/api/cloud_transcription_async_submit")
    suspend fun uploadAudio(
        @Header("Nonce") nonce: String,
        @Part file: MultipartBody.Part,
        @Part encryptedParams: MultipartBody.Part
    ): Response<CloudUploadResponse>

    /**
     * Check transcription status and retrieve result
     * @param nonce Authentication nonce
     * @param body Request body
     * @return Raw response body
     */
    @POST("/api/cloud_transcription_async_status")
    suspend fun checkStatus(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
