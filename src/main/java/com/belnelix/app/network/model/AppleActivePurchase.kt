/*
 * Gson model grouping an Apple purchase's numeric status with its optional transaction and renewal
 * details.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class AppleActivePurchase(
    @SerializedName("status") val status: Int? = null,
    @SerializedName("transaction_info") val transactionInfo: AppleTransactionInfo? = null,
    @SerializedName("renewal_info") val renewalInfo: AppleRenewalInfo? = null
)
