/*
 * Gson model of a customer portal reply: whether a customer was resolved, plus an optional mode
 * and portal URL.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CustomerPortalResponse(
    @SerializedName("customer_resolved")
    val customerResolved: Boolean = false,

    @SerializedName("mode")
    val mode: String? = null,

    @SerializedName("portal_url")
    val portalUrl: String? = null
)
