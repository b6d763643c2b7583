/*
 * Gson model of a Creem status reply: a status string plus an active flag.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Both ids are nullable, unlike status and active.
 */
data class CreemStatusResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("active")
    val active: Boolean,
    @SerializedName("subscription_id")
    val subscription_id: String? = null,
    @SerializedName("order_id")
    val order_id: String? = null
)
