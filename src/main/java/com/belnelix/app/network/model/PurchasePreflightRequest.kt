/*
 * Request body for a purchase preflight check; each property is sent under its snake_case
 * annotation key.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class PurchasePreflightRequest(
    @SerializedName("provider") val provider: String,
    @SerializedName("product_type") val productType: String? = null,
    @SerializedName("provider_product_id") val providerProductId: String? = null,
)
