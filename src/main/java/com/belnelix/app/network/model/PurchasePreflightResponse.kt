package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Result of a purchase preflight check.
 */
data class PurchasePreflightResponse(
    @SerializedName("allowed")          val allowed: Boolean,
    @SerializedName("reason")           val reason: String? = null,
    @SerializedName("active_purchases") val activePurchases: List<PurchasePreflightActivePurchaseDto> = emptyList(),
)
