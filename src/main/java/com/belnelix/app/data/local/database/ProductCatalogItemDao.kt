/*
 * Reads, replaces and deletes catalog items scoped by channel and owner, offering one ordered
 * query both as a live Flow and as a one-shot call.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductCatalogItemDao {
    /**
     * IS, unlike =, lets a null ownerUserId match rows with a null owner; results sort by group,
     * then sortOrder, then title.
     */
    @Query("SELECT * FROM product_catalog_items WHERE channel = :channel AND ownerUserId IS :ownerUserId ORDER BY productGroup ASC, sortOrder ASC, title ASC")
    fun getItems(channel: String, ownerUserId: String?): Flow<List<ProductCatalogItemEntity>>

    @Query("SELECT * FROM product_catalog_items WHERE channel = :channel AND ownerUserId IS :ownerUserId ORDER BY productGroup ASC, sortOrder ASC, title ASC")
    suspend fun getItemsOnce(channel: String, ownerUserId: String?): List<ProductCatalogItemEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(items: List<ProductCatalogItemEntity>)

    /**
     * The same IS match applies, so a null owner deletes only the rows that have no owner.
     */
    @Query("DELETE FROM product_catalog_items WHERE channel = :channel AND ownerUserId IS :ownerUserId")
    suspend fun deleteByScope(channel: String, ownerUserId: String?)
}
