/*
 * Holds a fixed app version name and code, and writes both into a caller's metadata map under the
 * app_version and app_version_code keys.
 */
package app.core

data class AppVersionMetadata(
    val appVersion: String,
    val appVersionCode: Int,
) {
    fun writeTo(metadata: MutableMap<String, Any>) {
        metadata["app_version"] = appVersion
        metadata["app_version_code"] = appVersionCode
    }

    companion object {
        fun create(): AppVersionMetadata =
            AppVersionMetadata(
                appVersion = "1.0.71".trim(),
                appVersionCode = 10071,
            )
    }
}
