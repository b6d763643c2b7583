/*
 * Adds a Bearer Authorization header from the stored access token to each outgoing request.
 * Requests marked as token refreshes have their Authorization header removed instead.
 */
package com.belnelix.app.network.interceptor

import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val dataStore: UserPreferencesDataStore
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Blocks the OkHttp thread until the data store yields its first token value.
        val token = runBlocking {
            dataStore.accessToken.first()
        }

        val isRefreshRequest = originalRequest.header("X-Is-Refresh-Request") == "true"

        val authorizedRequest = originalRequest.newBuilder().apply {
            if (isRefreshRequest) {
                removeHeader("Authorization")
            } else if (!token.isNullOrBlank()) {
                header("Authorization", "Bearer $token")
            }
        }.build()

        return chain.proceed(authorizedRequest)
    }
}
