/*
 * Gson maps a JSON reply here: required ok flag, optional message.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class VerifyPreviewResponse(
    @SerializedName("ok") val ok: Boolean,
    @SerializedName("message") val message: String? = null,
)
