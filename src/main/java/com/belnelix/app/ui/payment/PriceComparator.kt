/*
 * Orders pricing cards by the displayOrder of their product in ProductCatalog.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.domain.benefit.ProductCatalog

// Comparator for sorting pricing cards by ProductCatalog displayOrder
class PriceComparator : Comparator<PricingCardModel> {
  override fun compare(o1: PricingCardModel, o2: PricingCardModel): Int {
    // Cards missing from the catalog get Int.MAX_VALUE and so sort after listed ones.
    val order1 = ProductCatalog.productsById[o1.internalProductId]?.displayOrder ?: Int.MAX_VALUE
    val order2 = ProductCatalog.productsById[o2.internalProductId]?.displayOrder ?: Int.MAX_VALUE
    return compareValues(order1, order2)
  }
}
