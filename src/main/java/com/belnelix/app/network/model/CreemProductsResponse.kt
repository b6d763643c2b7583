/*
 * Product listing payload, where an absent items field decodes to null.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CreemProductsResponse(
    @SerializedName("items") val items: List<CreemProduct>? = null,
)
