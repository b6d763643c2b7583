/*
 * Declares Retrofit calls for sign-in, account, device and identity management, each a suspending
 * POST with a Nonce header and a caller-built body. Every call except changeUser returns the raw
 * ResponseBody, so the caller parses it and must close it to free the connection. Results arrive
 * wrapped in Response, so non-2xx replies do not throw.
 */
package com.belnelix.app.network.api

import com.belnelix.app.network.model.PrivyEchoResponse

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * User management service API - User authentication and account management
 * Includes login, sign-out, device management, identity binding and email change
 */
interface UserApiService {
    @POST("/api/sign_in")
    suspend fun signIn(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * The only method in this interface whose body Retrofit converts, giving PrivyEchoResponse
     * instead of raw bytes.
     */
    @POST("/api/change_user")
    suspend fun changeUser(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<PrivyEchoResponse>

    @POST("/api/identities")
    suspend fun getIdentities(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/change_device")
    suspend fun changeDevice(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/logout")
    suspend fun logout(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * On an error status the body is null and the reply is in errorBody, which also needs closing.
     */
    @POST("/api/delete_user")
    suspend fun deleteUser(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/email/send_code")
    suspend fun sendEmailCode(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/email/change/confirm")
    suspend fun changeEmailConfirm(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/identities/bind/confirm")
    suspend fun bindConfirm(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    @POST("/api/identities/unbind/confirm")
    suspend fun unbindConfirm(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    /**
     * Follows the same Nonce header and raw-body contract as the other identity calls above.
     */
    @POST("/api/identities/verify_preview")
    suspend fun verifyPreview(
        @Header("Nonce") nonce: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}
