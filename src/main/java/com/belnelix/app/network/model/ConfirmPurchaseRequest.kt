/*
 * Gson request body for confirming a purchase; only provider is required, while product type,
 * token, product id and base plan id may be null.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class ConfirmPurchaseRequest(
    @SerializedName("provider") val provider: String,
    @SerializedName("product_type") val productType: String? = null,
    @SerializedName("purchase_token") val purchaseToken: String? = null,
    @SerializedName("provider_product_id") val providerProductId: String? = null,
    @SerializedName("base_plan_id") val basePlanId: String? = null
)
