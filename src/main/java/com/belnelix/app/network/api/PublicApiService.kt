package com.belnelix.app.network.api

import com.belnelix.app.network.model.AppVersionResponse

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Public API service — no Nonce header required.
 * These endpoints do not use encryption or nonce headers.
 */
interface PublicApiService {
    /**
     * The body is returned directly, so a non-2xx reply throws HttpException, and the caller must
     * close it.
     */
    @GET("/api/free_user_quota")
    suspend fun getFreeUserQuota(): ResponseBody

    @GET("/api/app_versions/check")
    suspend fun checkForUpdate(
        @Query("platform") platform: String = "android",
        @Query("version_code") versionCode: Int
    ): AppVersionResponse
}
