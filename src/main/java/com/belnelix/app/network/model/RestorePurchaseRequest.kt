/*
 * Request body for restoring a purchase, with each property sent under the snake_case key in its
 * annotation.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Only provider has a non-null default, so a call with no arguments still names a provider.
 */
data class RestorePurchaseRequest(
    @SerializedName("provider")            val provider: String = "creem",
    @SerializedName("product_type")        val productType: String? = null,
    @SerializedName("purchase_token")      val purchaseToken: String? = null,
    @SerializedName("provider_product_id") val providerProductId: String? = null,
    @SerializedName("base_plan_id")        val basePlanId: String? = null,
)
