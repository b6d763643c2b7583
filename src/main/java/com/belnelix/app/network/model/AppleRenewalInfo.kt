/*
 * Gson model of Apple renewal details, read from camelCase JSON keys rather than snake_case keys.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class AppleRenewalInfo(
    @SerializedName("autoRenewProductId") val autoRenewProductId: String? = null,
    @SerializedName("autoRenewStatus") val autoRenewStatus: Int? = null,
    @SerializedName("renewalDate") val renewalDate: Long? = null
)
