/*
 * Request body that may name a provider; the default leaves it null.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class ProductCatalogRequest(
    @SerializedName("provider") val provider: String? = null,
)
