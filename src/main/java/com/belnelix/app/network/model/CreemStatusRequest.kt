/*
 * Request body for a Creem status lookup; Gson writes each field under its snake_case key.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only request_id is required; the other ids default to null.
 */
data class CreemStatusRequest(
    @SerializedName("request_id")
    val request_id: String,
    @SerializedName("checkout_id")
    val checkout_id: String? = null,
    @SerializedName("order_id")
    val order_id: String? = null,
    @SerializedName("subscription_id")
    val subscription_id: String? = null,
    @SerializedName("transaction_id")
    val transaction_id: String? = null
)
