package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * An active purchase returned alongside the preflight decision.
 */
data class PurchasePreflightActivePurchaseDto(
    @SerializedName("provider")                       val provider: String? = null,
    @SerializedName("product_id")                     val productId: String? = null,
    @SerializedName("provider_product_id")            val providerProductId: String? = null,
    @SerializedName("base_plan_id")                   val basePlanId: String? = null,
    @SerializedName("purchase_token")                 val purchaseToken: String? = null,
    @SerializedName("subscription_id")                val subscriptionId: String? = null,
    @SerializedName("order_id")                       val orderId: String? = null,
    @SerializedName("provider_transaction_id")        val providerTransactionId: String? = null,
    @SerializedName("provider_original_transaction_id") val providerOriginalTransactionId: String? = null,
    @SerializedName("expires_date")                   val expiresDate: Long? = null,
    @SerializedName("purchase_at")                    val purchaseAt: String? = null,
    @SerializedName("auto_renew_status")              val autoRenewStatus: Int? = null,
)
