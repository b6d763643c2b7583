/*
 * Replaces the cached product catalog for one channel and owner scope, then syncs that owner's
 * membership transition notice. The scope is cleared before the new items are inserted, so rows
 * missing from the new list do not survive.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.MembershipTransitionEntity
import com.belnelix.app.data.local.database.ProductCatalogItemEntity
import com.belnelix.app.network.model.ProductCatalogResponse

internal class ReplaceProductCatalogAction(
    private val repo: ProductCatalogRepository,
    private val ownerUserId: String?,
    private val entities: List<ProductCatalogItemEntity>,
    private val dto: ProductCatalogResponse
) {
    suspend fun execute() {
        repo.itemDao.deleteByScope(repo.channel, ownerUserId)
        // An empty list leaves the scope with no items after the delete.
        if (entities.isNotEmpty()) {
            repo.itemDao.insertOrReplace(entities)
        }

        // A null owner skips membership entirely. Otherwise a present notice is upserted, and a
        // missing one deletes the user's stored notice.
        ownerUserId?.let { userId ->
            dto.membershipTransitionNotice?.let { notice ->
                repo.membershipDao.insertOrReplace(
                    MembershipTransitionEntity(
                        userId = userId,
                        type = notice.type,
                        message = notice.message,
                        effectiveAt = notice.effectiveAt,
                        provider = notice.provider,
                        fromProductId = notice.fromProductId,
                        toProductId = notice.toProductId
                    )
                )
            } ?: repo.membershipDao.deleteByUser(userId)
        }
    }
}
