package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Creem purchase state; every field is optional.
 */
data class CreemActivePurchase(
    @SerializedName("provider")
    val provider: String? = null,

    @SerializedName("product_id")
    val productId: String? = null,

    @SerializedName("subscription_id")
    val subscriptionId: String? = null,

    @SerializedName("provider_transaction_id")
    val providerTransactionId: String? = null,

    @SerializedName("provider_original_transaction_id")
    val providerOriginalTransactionId: String? = null,

    @SerializedName("expires_date")
    val expiresDate: Long? = null,

    @SerializedName("purchase_at")
    val purchaseAt: String? = null,

    @SerializedName("auto_renew_status")
    val autoRenewStatus: Int? = null
)
