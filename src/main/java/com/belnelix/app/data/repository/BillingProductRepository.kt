/*
 * Fetches display prices for billing products by running DisplayPriceQuery on the IO dispatcher,
 * so callers on the main thread are not blocked. The query reaches the billing service through the
 * public billingService field.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.billing.GoogleBillingProduct
import com.belnelix.app.data.billing.GoogleBillingService
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.GooglePriceSnapshot
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BillingProductRepository @Inject constructor(
    val billingService: GoogleBillingService
) {
    suspend fun queryDisplayPrices(products: List<GoogleBillingProduct>): Result<Map<GoogleOfferKey, GooglePriceSnapshot>> =
        withContext(Dispatchers.IO) {
            DisplayPriceQuery(this@BillingProductRepository, products).invoke()
        }
}
