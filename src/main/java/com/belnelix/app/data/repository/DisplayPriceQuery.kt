/*
 * Passes the product list unchanged to the repository's billing service and returns its Result,
 * keyed by offer. Switching threads is left to BillingProductRepository.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.billing.GoogleBillingProduct
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.GooglePriceSnapshot

/** 查询商品的显示价格。 */
class DisplayPriceQuery(
    private val repository: BillingProductRepository,
    private val products: List<GoogleBillingProduct>
) {
    suspend operator fun invoke(): Result<Map<GoogleOfferKey, GooglePriceSnapshot>> {
        return repository.billingService.queryDisplayPrices(products)
    }
}
