/*
 * Holds a server echo reply mapped by Gson; because every field has a default, Kotlin emits a
 * no-arg constructor, so Gson leaves missing nonce and msg as empty strings.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class PrivyEchoResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("err_code") val err_code: Int? = null,
    @SerializedName("display_type") val display_type: String? = null,
    @SerializedName("nonce") val nonce: String = "",
    @SerializedName("msg") val msg: String = ""
)
