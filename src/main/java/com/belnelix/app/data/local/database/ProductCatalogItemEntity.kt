/*
 * Room row for one product in a cached catalog, keyed by cache key, channel and internal product
 * id together, so the same product id can appear once per channel within each cache key.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.Index

@Entity(
	tableName = "product_catalog_items",
	primaryKeys = ["cacheKey", "channel", "internalProductId"],
	indices = [Index("cacheKey"), Index("cacheKey", "channel")]
)
/**
 * updatedAt defaults to the wall-clock milliseconds at object construction, not at insert time, so
 * a row built early and saved later carries the earlier time.
 */
data class ProductCatalogItemEntity(
	val cacheKey: String,
	val ownerUserId: String? = null,
	val channel: String,
	val internalProductId: String,
	val enabled: Boolean = true,
	val provider: String? = null,
	val providerProductId: String? = null,
	val basePlanId: String? = null,
	val name: String? = null,
	val description: String? = null,
	val price: Int? = null,
	val currency: String? = null,
	val billingType: String? = null,
	val billingPeriod: String? = null,
	val subscriptionStatus: Int = 0,
	val updatedAt: Long = System.currentTimeMillis()
)
