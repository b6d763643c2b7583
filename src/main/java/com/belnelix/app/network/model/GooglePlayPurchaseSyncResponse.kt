/*
 * Holds the server's reply to a Google Play purchase sync, which Gson reads from JSON, with
 * snake_case keys mapped through SerializedName.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * The active, acknowledged and acknowledge_attempted flags default to false rather than null, so
 * an unset flag reads as inactive or unacknowledged; expire_at is kept as a string.
 */
data class GooglePlayPurchaseSyncResponse(
    @SerializedName("provider")
    val provider: String? = null,
    @SerializedName("product_type")
    val productType: String? = null,
    @SerializedName("internal_product_id")
    val internalProductId: String? = null,
    @SerializedName("provider_product_id")
    val providerProductId: String? = null,
    @SerializedName("base_plan_id")
    val basePlanId: String? = null,
    @SerializedName("purchase_token")
    val purchaseToken: String? = null,
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("active")
    val active: Boolean = false,
    @SerializedName("acknowledged")
    val acknowledged: Boolean = false,
    @SerializedName("acknowledge_attempted")
    val acknowledgeAttempted: Boolean = false,
    @SerializedName("expire_at")
    val expireAt: String? = null,
    @SerializedName("provider_transaction_id")
    val providerTransactionId: String? = null
)
