/*
 * Ids gathered after a successful Creem checkout, mapped to snake_case keys by Gson and
 * Java-serializable.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every id is optional, so any subset of them, even none, may be present.
 */
data class CreemSuccessParams(
    @SerializedName("checkout_id")
    val checkout_id: String? = null,
    @SerializedName("request_id")
    val request_id: String? = null,
    @SerializedName("order_id")
    val order_id: String? = null,
    @SerializedName("subscription_id")
    val subscription_id: String? = null,
    @SerializedName("transaction_id")
    val transaction_id: String? = null,
    @SerializedName("customer_id")
    val customer_id: String? = null
) : Serializable
