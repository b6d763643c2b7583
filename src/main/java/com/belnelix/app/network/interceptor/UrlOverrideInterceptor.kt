package com.belnelix.app.network.interceptor

import app.core.ensureLeadingSlash
import app.core.parseBaseUrl
import app.core.parentPath
import com.belnelix.app.BuildConfig
import com.belnelix.app.data.local.preferences.AppPreferences
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that dynamically rewrites API requests to a custom domain.
 */
class UrlOverrideInterceptor @Inject constructor(
    private val preferences: AppPreferences
) : Interceptor {

    /**
     * BASE_URL is parsed lazily, and every request's scheme, host and port are compared against
     * it.
     */
    private val baseUrl = lazy(LazyThreadSafetyMode.NONE) { parseBaseUrl(BuildConfig.BASE_URL) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // The custom URL is read on every request, so a change takes effect on the next call.
        val customUrlString = runBlocking { preferences.getCustomBaseUrl() }
        val customUrl = parseBaseUrl(customUrlString)
        val originalBase = baseUrl.value

        // 1. Target our known backend host using local non-null references
        val isTargetHost = originalRequest.url.scheme == originalBase.scheme &&
                           originalRequest.url.host == originalBase.host &&
                           originalRequest.url.port == originalBase.port

        // Requests to any other scheme, host or port pass through untouched.
        if (!isTargetHost) {
            return chain.proceed(originalRequest)
        }

        // 2. Extract original paths
        // Note: This assumes baseUrl is a fixed value and does not change while the app is running.
        val reqPath = originalRequest.url.encodedPath
        val basePath = originalBase.encodedPath

        // 3. Isolate the unique API endpoint (e.g., "/posts/list")
        val apiPath = reqPath.ensureLeadingSlash().let {
            val basePrefix = basePath.parentPath()
            when {
                basePrefix == null -> it
                it == basePrefix -> "/"
                // Matching on "$basePrefix/" stops a longer segment such as "/apiv2" from losing
                // "/api". With prefix "/api", "/api/posts" becomes "/posts".
                it.startsWith("$basePrefix/") -> it.substringAfter(basePrefix).ensureLeadingSlash()
                else -> it
            }
        }

        // 4. Parse custom base path (e.g., "/api/v1" or "/")
        val customPath = customUrl.encodedPath

        // 5. Merge paths safely
        val finalPath = customPath.parentPath()?.let { "$it${apiPath.ensureLeadingSlash()}" } ?: apiPath.ensureLeadingSlash()

        // Only scheme, host, port and path are replaced, and the query string is kept. If
        // customPath yields the prefix "/v1", apiPath "/posts" becomes "/v1/posts".
        val newUrl = originalRequest.url.newBuilder()
            .scheme(customUrl.scheme)
            .host(customUrl.host)
            .port(customUrl.port)
            .encodedPath(finalPath)
            .build()

        return chain.proceed(originalRequest.newBuilder().url(newUrl).build())
    }
}
