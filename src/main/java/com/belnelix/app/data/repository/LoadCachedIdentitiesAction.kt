/*
 * Restores the user's identities from local storage, publishes them to the repository's state flow
 * and returns them as a Result. A stored JSON snapshot is tried first. Without one, the response
 * is rebuilt from the cached identity rows and the user record. Any exception, including a
 * malformed snapshot, is logged and returned as a failure.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.IdentitiesResponse
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

internal class LoadCachedIdentitiesAction(
    private val repo: UserIdentityRepository,
    private val userId: String
) {
    suspend fun execute(): Result<IdentitiesResponse> {
        return try {
            // The snapshot wins, so identity rows are read only when no snapshot exists for this
            // user.
            val snapshot = repo.snapshotDao.getByUserOnce(userId)
            if (snapshot != null) {
                val response = repo.gson.fromJson(snapshot.payloadJson, IdentitiesResponse::class.java)
                repo._state.value = response
                AppLogger.info(LogCategory.NETWORK, "loadCachedIdentities 从快照恢复成功, userId=$userId", "IdentityRepo")
                Result.success(response)
            } else {
                val identities = repo.identityDao.getIdentitiesByUserOnce(userId)
                val user = repo.userStore.userDao.getUserById(userId)
                val response = repo.buildIdentitiesResponse(userId, identities, user)
                // A null build means nothing usable is cached locally, which is reported as a
                // failure.
                if (response != null) {
                    repo._state.value = response
                    AppLogger.info(LogCategory.NETWORK, "loadCachedIdentities 成功, userId=$userId", "IdentityRepo")
                    Result.success(response)
                } else {
                    Result.failure(Exception("无本地缓存"))
                }
            }
        } catch (e: Exception) {
            AppLogger.error("loadCachedIdentities 异常: ${e.message}", LogCategory.NETWORK, "IdentityRepo")
            Result.failure(e)
        }
    }
}
