/*
 * Checks the server for a newer app version and returns its data, or null when the reply carries
 * none. It builds the check URL from the custom base URL stored in preferences, logs it, and runs
 * a GET on the client held in lazyState. A missing body throws first. A non-success status throws
 * the parsed error or an IOException. Otherwise the JSON is passed to ErrorBodyParser.throwIfError
 * and then mapped into AppVersionResponse.
 */
package com.belnelix.app.update

import app.core.ErrorBodyParser
import app.core.parseBaseUrl
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.network.model.AppVersionData
import com.belnelix.app.network.model.AppVersionResponse
import com.google.gson.JsonParser
import java.io.IOException
import com.belnelix.app.logging.AppLogger
import okhttp3.Request

suspend fun UpdateRepositoryImpl.checkAppVersionSuspend(currentVersionCode: Long): AppVersionData? {
    val baseUrl = parseBaseUrl(preferences.getCustomBaseUrl())
    val pathSegments = baseUrl.pathSegments.filter { it.isNotEmpty() }
    // Avoid doubling the "api" segment when the base URL already ends with it
    val endpoint = if (pathSegments.lastOrNull() == "api") {
        "app_versions/check"
    } else {
        "api/app_versions/check"
    }

    val url = baseUrl.newBuilder()
        .addEncodedPathSegments(endpoint)
        .addQueryParameter("platform", "android")
        .addQueryParameter("version_code", currentVersionCode.toString())
        .build()

    val logMessage = LogCategory.format(
        "发起版本检查: url=%s, versionCode=%s",
        url,
        currentVersionCode
    )
    AppLogger.info(LogCategory.APP, logMessage, "UpdateCheck")

    val request = Request.Builder().url(url).get().build()
    // execute() is OkHttp's synchronous call, so it blocks the calling thread even though this
    // function suspends.
    val response = lazyState.value.newCall(request).execute()
    val body = response.body?.string()

    // The body is checked before the status, so a failed response with no body reports an empty
    // body rather than its status code.
    if (body == null) {
        throw IllegalStateException("Empty app update response body")
    }
    if (!response.isSuccessful) {
        throw ErrorBodyParser.parseError(body) ?: IOException("App update check failed: ${response.code}")
    }

    // A 2xx reply still goes through ErrorBodyParser before mapping.
    val json = JsonParser.parseString(body).asJsonObject.also { ErrorBodyParser.throwIfError(it) }
    val wrapper = gson.fromJson(json, AppVersionResponse::class.java)
    return wrapper.data
}
