/*
 * Turns a configured base URL string into an okhttp HttpUrl. normalizeBaseUrl trims the string,
 * adds a trailing slash and accepts only http or https URLs without user info, query or fragment.
 * parseBaseUrl uses that result, falls back to the build's BASE_URL if it is rejected, and fails
 * through error if the default is rejected too.
 */
package app.core

import com.belnelix.app.BuildConfig
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

private const val DEFAULT_BASE_URL = BuildConfig.BASE_URL

fun String.ensureLeadingSlash(): String =
    if (startsWith("/")) this else "/$this"

fun normalizeBaseUrl(baseUrl: String?): String? {
    val trimmed = baseUrl?.trim().orEmpty()
    if (trimmed.isEmpty()) return null
    val withSlash = if (trimmed.endsWith("/")) trimmed else "$trimmed/"
    val url = withSlash.toHttpUrlOrNull() ?: return null
    val scheme = url.scheme
    if ((scheme != "http" && scheme != "https") ||
        url.username.isNotEmpty() ||
        url.password.isNotEmpty() ||
        url.query != null ||
        url.fragment != null
    ) {
        return null
    }
    val normalized = url.toString()
    // The returned string always ends with '/'.
    return if (normalized.endsWith("/")) normalized else "$normalized/"
}

fun parseBaseUrl(baseUrl: String?): HttpUrl =
    (normalizeBaseUrl(baseUrl) ?: normalizeBaseUrl(DEFAULT_BASE_URL)
        ?: error("Invalid default base URL: $DEFAULT_BASE_URL"))
        .toHttpUrl()

// Leading slash added, trailing slashes removed; null when nothing is left.
fun String.parentPath(): String? {
    // Example: "a/b//" becomes "/a/b//" and then "/a/b"; "" and "/" both reduce to nothing and
    // return null.
    val normalized = ensureLeadingSlash()
    val trimmed = normalized.dropLastWhile { it == '/' }
    return trimmed.takeIf { it.isNotEmpty() && it != "/" }
}
