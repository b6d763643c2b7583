/*
 * Gson model pairing a status string with optional app version data.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    @SerializedName("data") val data: AppVersionData? = null,
    @SerializedName("status") val status: String? = null
)
