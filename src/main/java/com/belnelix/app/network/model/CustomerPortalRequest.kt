/*
 * Request body for a customer portal call; its one field is optional.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CustomerPortalRequest(
    @SerializedName("placeholder")
    val placeholder: String? = null
)
