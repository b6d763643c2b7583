/*
 * Fetches the product catalog with an encrypted request, turns the reply into a snapshot and
 * publishes it through the repository's state holders. The call marks itemsState as Loading, reads
 * the active user once, sends the encrypted body and sorts the response into a Result, and only
 * enabled items reach the snapshot. Saving those items is handed to ReplaceProductCatalogAction on
 * the repository scope and is not awaited, so the Result can return before storage finishes. Both
 * thrown exceptions and failed Results end with itemsState set to Error.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.domain.benefit.MembershipTransitionNotice
import com.belnelix.app.network.model.ProductCatalogRequest
import com.belnelix.app.network.model.ProductCatalogResponse
import app.core.ErrorBodyParser
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

internal class RefreshCatalogAction(
    private val repository: ProductCatalogRepository,
) {

    suspend operator fun invoke(): Result<ProductCatalogSnapshot> {
        repository.itemsState.value = Loading
        // firstOrNull takes a single value from the active-user flow. A missing user does not stop
        // the refresh; the entities are then built with a null userId.
        val activeUser = repository.userRepo.userDao.getActiveUser().firstOrNull()

        val result = try {
            val request = ProductCatalogRequest(provider = "creem")
            AppLogger.info(
                LogCategory.NETWORK,
                "refreshCatalog 开始, provider=${request.provider}, channel=${repository.channel}, hasActiveUser=${activeUser != null}, userId=${activeUser?.id}",
                tag = "ProductCatalogRepo",
            )

            val (payload, finalBody) = repository.buildEncryptedBody(request)

            val response = repository.creemApi.getCatalogProducts(payload, finalBody)
            // The branches are checked in order: HTTP status, missing body, a status of "error",
            // then decryption and parsing. The first branch that matches decides the Result.
            val parsed: Result<ProductCatalogResponse> = when {
                !response.isSuccessful -> {
                    // A parsed server error package is used when there is one; if parsing gives
                    // null, the HTTP code and message form the exception.
                    val errPkg = ErrorBodyParser.parse(response.errorBody()?.string())
                    Result.failure(errPkg ?: Exception("HTTP ${response.code()}: ${response.message()}"))
                }
                response.body() == null ->
                    Result.failure(Exception("响应体为空"))
                response.body()!!.status == "error" -> {
                    val body = response.body()!!
                    // Missing server fields fall back to a default message, code 0 and display
                    // type toast, so only the title can be null.
                    Result.failure(
                        ApiException(
                            body.error ?: "请求失败",
                            body.err_code ?: 0,
                            body.display_type ?: "toast",
                            body.title
                        )
                    )
                }
                else -> run {
                    val body = response.body()!!
                    // A decryption or JSON failure returns from the run block only, so it produces
                    // a failed Result instead of throwing.
                    val decrypted = AppLogger.decrypt(body.msg, body.nonce)
                        ?: return@run Result.failure<ProductCatalogResponse>(Exception("解密失败"))
                    AppLogger.debug(LogCategory.NETWORK, "get_products 解密响应: $decrypted", tag = "ProductCatalogRepo")
                    val parsedResponse = try {
                        repository.gson.fromJson(decrypted, ProductCatalogResponse::class.java)
                    } catch (e: Exception) {
                        return@run Result.failure<ProductCatalogResponse>(Exception("解析响应失败: ${e.message}"))
                    }
                    Result.success(parsedResponse)
                }
            }

            // This runs only after a successful parse; map passes a failed Result through
            // unchanged. An empty or all-disabled item list still gives a successful, empty
            // snapshot.
            parsed.map { body ->
                val userId = activeUser?.id
                val enabledItems = body.items.filter { item -> item.enabled }
                val entities = enabledItems.map { it.toEntity(repository.channel, userId) }
                // This builds the id list for the log line only; with the default separator, ids
                // p1 and p2 become "p1, p2".
                val enabledItemIds = enabledItems.joinToString { it.internalProductId }
                val transition = body.membershipTransitionNotice?.message ?: "-"
                AppLogger.info(
                    LogCategory.NETWORK,
                    "refreshCatalog 成功, rawItemCount=${body.items.size}, enabledItemCount=${enabledItems.size}, items=$enabledItemIds, transition=$transition",
                    tag = "ProductCatalogRepo",
                )
                // Persist the enabled items in the background.
                repository.scope.launch {
                    // The entities and raw body are captured before the coroutine starts; a
                    // failure inside it cannot change the snapshot returned below.
                    ReplaceProductCatalogAction(repository, userId, entities, body).execute()
                }
                ProductCatalogSnapshot(
                    products = enabledItems.map { it.toCatalogProduct() },
                    transitionNotice = body.membershipTransitionNotice?.let { n ->
                        MembershipTransitionNotice(
                            type = n.type,
                            message = n.message,
                            effectiveAt = n.effectiveAt,
                            provider = n.provider,
                            fromProductId = n.fromProductId,
                            toProductId = n.toProductId,
                        )
                    },
                    updatedAt = System.currentTimeMillis(),
                )
            }
        } catch (e: Exception) {
            // This is reached when something throws, such as a network error or a failing entity
            // mapping. It logs, sets Error and returns before the when block, so membershipState
            // is left untouched.
            AppLogger.error(
                "refreshCatalog failed: ${e.message}",
                LogCategory.BILLING,
                tag = "ProductCatalogRepository",
                throwable = null,
            )
            AppLogger.error("refreshCatalog 异常: ${e.message}", LogCategory.NETWORK, tag = "ProductCatalogRepo", throwable = e)
            repository.itemsState.value = SnapshotState.Error(e.message ?: "商品目录加载失败")
            return Result.failure(e)
        }

        when {
            result.isSuccess -> {
                val success = result.getOrThrow()
                // The notice is written even when it is null, so a refresh without a notice clears
                // any earlier one.
                repository.membershipState.value = success.transitionNotice
                repository.itemsState.value = SnapshotState.Success(success)
            }
            else -> {
                val error = result.exceptionOrNull()
                AppLogger.error("refreshCatalog 失败: ${error?.message}", LogCategory.NETWORK, tag = "ProductCatalogRepo", throwable = error)
                // Failures built as Results above end up here; a null message falls back to the
                // default error text.
                repository.itemsState.value = SnapshotState.Error(error?.message ?: "商品目录加载失败")
            }
        }

        return result
    }
}
