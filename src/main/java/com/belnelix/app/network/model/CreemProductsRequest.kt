/*
 * Request body for the product listing, where user_id is optional.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CreemProductsRequest(
    @SerializedName("user_id") val user_id: String? = null,
)
