package com.belnelix.app.network.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Summary response model
 */

@Keep
data class SummaryApiResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("error") val error: String?,
    @SerializedName("err_code") val err_code: Int?,
    @SerializedName("display_type") val display_type: String?,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("msg") val msg: String
)
