/*
 * Describes a purchasable product decoded by Gson from the product listing, with a plan key
 * derived through ProductCatalog.
 */
package com.belnelix.app.network.model

import com.belnelix.app.domain.benefit.ProductCatalog
import com.google.gson.annotations.SerializedName

data class CreemProduct(
    @SerializedName("internal_product_id") val internal_product_id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("price") val price: Int,
    @SerializedName("currency") val currency: String,
    @SerializedName("billing_type") val billing_type: String? = null,
    @SerializedName("billing_period") val billing_period: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("product_url") val product_url: String? = null,
) {
    /**
     * This getter has no backing field, so Gson ignores it. It is recomputed on each access and is
     * empty when the catalog has no key for the id.
     */
    val planType: String
        get() = ProductCatalog.lookupKeyForProductId(internal_product_id).orEmpty()
}
