/*
 * Holds observable state for the product catalog and the user's membership transition notice, both
 * built from the local database for the CREEM channel. At construction a coroutine on an IO-backed
 * scope follows activeUserId and reloads both flows from the DAOs whenever the user id changes.
 * Server refreshes go through RefreshCatalogAction, which is handed this repository.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.MembershipTransitionDao
import com.belnelix.app.data.local.database.ProductCatalogItemDao
import com.belnelix.app.domain.benefit.CatalogProduct
import com.belnelix.app.domain.benefit.MembershipTransitionNotice
import com.belnelix.app.domain.benefit.SubscriptionStatus
import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.model.ProductCatalogRequest
import com.google.gson.Gson
import com.belnelix.app.logging.AppLogger
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ProductCatalogRepository @Inject constructor(
    internal val creemApi: CreemApiService,
    internal val itemDao: ProductCatalogItemDao,
    internal val membershipDao: MembershipTransitionDao,
    internal val userRepo: UserRepository,
    internal val gson: Gson
) {

    /**
     * With SupervisorJob, a failure in one launched coroutine does not cancel other coroutines in
     * this scope.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val channel = "CREEM"
    /**
     * Starts as Loading and becomes Success once the local cache yields rows or a notice.
     */
    internal val itemsState = MutableStateFlow<SnapshotState>(Loading)
    val items: StateFlow<SnapshotState> = itemsState.asStateFlow()

    internal val membershipState = MutableStateFlow<MembershipTransitionNotice?>(null)
    val membership: StateFlow<MembershipTransitionNotice?> = membershipState.asStateFlow()

    init {
        scope.launch {
            // distinctUntilChanged skips reloads when the same user id is emitted again, including
            // repeated nulls.
            userRepo.activeUserId
                .distinctUntilChanged()
                .collect { userId -> loadLocalCatalog(userId) }
        }
    }

    /**
     * Returns the generated key with the encrypted JSON body so the caller can send both; throws
     * if encrypt returns null.
     */
    internal fun buildEncryptedBody(request: ProductCatalogRequest): Pair<String, RequestBody> {
        val serviceKey = AppLogger.generateKey()
        val json: String = gson.toJson(request)
        val encrypted = AppLogger.encrypt(json, serviceKey) ?: throw Exception("加密失败")
        val body = encrypted.toRequestBody(PLAIN_TEXT_TYPE)
        return Pair(serviceKey, body)
    }

    private suspend fun loadLocalCatalog(ownerUserId: String?) {
        val list = itemDao.getItemsOnce(channel, ownerUserId)
        // Without a user there is no notice to look up, but items for a null owner are still
        // queried.
        val transitionNotice = if (ownerUserId == null) {
            null
        } else {
            membershipDao.getByUserOnce(ownerUserId)?.let {
                MembershipTransitionNotice(
                    type = it.type,
                    message = it.message,
                    effectiveAt = it.effectiveAt,
                    provider = it.provider,
                    fromProductId = it.fromProductId,
                    toProductId = it.toProductId
                )
            }
        }
        // For example, a user with no cached items and no stored notice leaves an earlier Success
        // untouched but clears the membership flow.
        if (list.isEmpty() && transitionNotice == null) {
            // Keep an already loaded snapshot; otherwise stay in the loading state
            if (itemsState.value !is SnapshotState.Success) {
                itemsState.value = Loading
            }
            membershipState.value = null
            return
        }
        val rows = list.map { entity ->
            CatalogProduct(
                internalProductId = entity.internalProductId,
                enabled = entity.enabled,
                provider = entity.provider.toPaymentProvider(),
                providerProductId = entity.providerProductId,
                basePlanId = entity.basePlanId,
                billingPeriod = entity.billingPeriod.toBillingPeriod(entity.internalProductId),
                subscriptionStatus = when (entity.subscriptionStatus) {
                    // Status 1 maps to PENDING and 2 to ACTIVE; any other value falls back to
                    // NONE.
                    1 -> SubscriptionStatus.PENDING
                    2 -> SubscriptionStatus.ACTIVE
                    else -> SubscriptionStatus.NONE
                },
                serverName = entity.name,
                serverDescription = entity.description,
                serverPriceCents = entity.price,
                serverCurrency = entity.currency
            )
        }
        // The snapshot time is the newest row's updatedAt, so rows at 100 and 250 give 250; with a
        // notice but no rows, the current time is used.
        val updatedAt = list.maxOfOrNull { it.updatedAt } ?: System.currentTimeMillis()
        val newSnapshot = ProductCatalogSnapshot(
            products = rows,
            transitionNotice = transitionNotice,
            updatedAt = updatedAt
        )
        val message =
            "加载本地缓存商品目录, channel=${channel}, ownerUserId=${ownerUserId}, itemCount=${list.size}"
        AppLogger.debug(LogCategory.NETWORK, message, "ProductCatalogRepo")
        // A notice with no items still produces a Success snapshot whose product list is empty.
        membershipState.value = transitionNotice
        itemsState.value = SnapshotState.Success(newSnapshot)
    }

    /** Fetches the catalog from the server, see [RefreshCatalogAction]. */
    suspend fun refreshCatalog(): Result<ProductCatalogSnapshot> = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher whatever the caller's context.
        RefreshCatalogAction(this@ProductCatalogRepository)()
    }

    companion object {
        private val PLAIN_TEXT_TYPE = "text/plain".toMediaType()
    }
}
