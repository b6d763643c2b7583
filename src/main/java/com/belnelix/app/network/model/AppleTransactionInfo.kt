/*
 * Gson model of one Apple transaction, read from camelCase JSON keys. It holds the account token,
 * product, current and original transaction ids, purchase and expiry times and type, all nullable.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class AppleTransactionInfo(
    @SerializedName("appAccountToken") val appAccountToken: String? = null,
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("transactionId") val transactionId: String? = null,
    @SerializedName("originalTransactionId") val originalTransactionId: String? = null,
    @SerializedName("purchaseDate") val purchaseDate: Long? = null,
    @SerializedName("expiresDate") val expiresDate: Long? = null,
    @SerializedName("type") val type: String? = null
)
