/*
 * Records one Google price for a product and optional base plan, stamped when the snapshot was
 * created.
 */
package com.belnelix.app.domain.benefit

data class GooglePriceSnapshot(
    val providerProductId: String,
    val basePlanId: String? = null,
    val formattedPrice: String,
    val priceCurrencyCode: String,
    val priceAmountMicros: Long,
    val updatedAt: Long = System.currentTimeMillis(),
)
