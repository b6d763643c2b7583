/*
 * An immutable result of one catalog refresh: enabled products, an optional membership transition
 * notice, and a creation time in epoch milliseconds.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.domain.benefit.CatalogProduct
import com.belnelix.app.domain.benefit.MembershipTransitionNotice

data class ProductCatalogSnapshot(
    val products: List<CatalogProduct> = emptyList(),
    val transitionNotice: MembershipTransitionNotice? = null,
    val updatedAt: Long = System.currentTimeMillis(),
)
