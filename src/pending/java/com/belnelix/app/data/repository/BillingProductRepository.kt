package com.belnelix.app.data.repository

import com.belnelix.app.data.billing.GoogleBillingProduct
import com.belnelix.app.data.billing.GoogleBillingService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BillingProductRepository @Inject constructor(
    val billingService: GoogleBillingService
) {
    suspend fun queryDisplayPrices(products: ArrayList<GoogleBillingProduct>): Result<Map<String, String?>> =
        withContext(Dispatchers.IO) {
            DisplayPriceQuery(this@BillingProductRepository, products).invoke()
        }
}
