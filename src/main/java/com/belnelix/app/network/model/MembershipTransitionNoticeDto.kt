/*
 * Holds a server notice about a membership change, read by Gson from snake_case keys; only type
 * and message lack defaults, while the timing, provider and product fields stay null when absent.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class MembershipTransitionNoticeDto(
    @SerializedName("type") val type: String,
    @SerializedName("message") val message: String,
    @SerializedName("effective_at") val effectiveAt: Long? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("from_product_id") val fromProductId: String? = null,
    @SerializedName("to_product_id") val toProductId: String? = null
)
