/*
 * Gson wrapper for an update check: a flag and the optional latest release.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class AppVersionData(
    @SerializedName("has_update") val hasUpdate: Boolean = false,
    @SerializedName("latest") val latest: AppVersionInfo? = null
)
