package com.belnelix.app.network.api

import com.belnelix.app.network.model.PrivyEchoResponse

import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * User comments service API - User comment and feedback management
 * Includes comment submission and feedback collection
 */
interface UserCommentApiService {
    /**
     * The body arrives already encrypted, and HTTP errors come back inside Response, not as
     * exceptions.
     */
    @POST("/api/user_comments")
    suspend fun submitComment(
        @Header("Nonce") nonce: String,
        @Body encryptedBody: RequestBody
    ): Response<PrivyEchoResponse>
}
