/*
 * Keys a Google offer by product id and an optional base plan.
 */
package com.belnelix.app.domain.benefit

data class GoogleOfferKey(
    val providerProductId: String,
    val basePlanId: String? = null,
)
