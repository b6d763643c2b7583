/*
 * Gson request body carrying one required product id, serialized as internal_product_id.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CreemCheckoutRequest(
    @SerializedName("internal_product_id") val internal_product_id: String
)
