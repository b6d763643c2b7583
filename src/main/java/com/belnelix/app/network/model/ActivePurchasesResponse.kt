/*
 * Gson model of a user's active purchases grouped by store, each list left null when its key is
 * absent.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class ActivePurchasesResponse(
    /** Apple 活跃购买列表。 */
    @SerializedName("apple") val apple: List<AppleActivePurchase>? = null,
    /** Creem 活跃购买列表。 */
    @SerializedName("creem") val creem: List<CreemActivePurchase>? = null,
    /** Google Play 活跃购买列表。 */
    @SerializedName("google_play") val googlePlay: List<GoogleActivePurchase>? = null
)
