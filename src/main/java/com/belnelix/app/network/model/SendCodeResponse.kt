/*
 * Response to a send-code request, giving the code's expiry in seconds.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class SendCodeResponse(
    @SerializedName("expire_seconds") val expireSeconds: Int
)
