package com.belnelix.app.update

import app.core.BaseUrlParser
import app.core.parseError
import app.core.validate
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.network.model.AppVersionInfo
import com.belnelix.app.network.model.AppVersionResponse
import com.google.gson.JsonParser
import java.io.IOException
import com.belnelix.app.logging.AppLogger
import okhttp3.Request

/**
 * The body is read before the status check so that a failed response's body can still be turned
 * into a parsed error.
 */
suspend fun UpdateRepositoryImpl.checkAppVersionSuspend(currentVersionCode: Long): AppVersionInfo? {
    val baseUrl = BaseUrlParser.parseBaseUrl(preferences.getCustomBaseUrl())
    // Empty segments are dropped so that a trailing slash on the base URL doesn't hide a final
    // "api" segment.
    val pathSegments = baseUrl.pathSegments.filter { it.isNotEmpty() }
    // Avoid doubling the "api" segment when the base URL already ends with it
    val endpoint = if (pathSegments.lastOrNull() == "api") {
        "app_versions/check"
    } else {
        "api/app_versions/check"
    }

    // addEncodedPathSegments splits the endpoint on slashes, adding each part as its own segment.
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
    val response = okHttpClient.value.newCall(request).execute()
    val body = response.body?.string()

    // A missing body returns null instead of throwing.
    if (body == null) {
        okhttp3.a_2.u("Empty app update response body")
        return null
    }
    if (!response.isSuccessful) {
        throw body.parseError() ?: IOException("App update check failed: ${response.code}")
    }

    val json = JsonParser.parseString(body).asJsonObject.also { it.validate() }
    val wrapper = gson.fromJson(json, AppVersionResponse::class.java)
    // A null data field also yields null.
    return wrapper.data
}
