/*
 * Fetches usage data from the server in the background, using state that UserBenefitRepository
 * holds: refreshMutex, lastUsageRefreshAt and usageState. The fetch is skipped when there is no
 * active user. Under the mutex, a refresh within 1.5 seconds of the last successful one returns
 * the cached usage instead of calling the server. A successful fetch records the time and
 * publishes the response, and any error comes back as a failed Result.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.network.model.UsageResponse
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.withLock
import com.belnelix.app.logging.LogCategory

class UserBenefitSilentRefresher(private val repository: UserBenefitRepository) {
    suspend fun refresh(): Result<UsageResponse> {
        // This runs outside the lock and takes only the first value the active-user flow emits.
        if (repository.userRepository.userDao.getActiveUser().firstOrNull() == null) {
            AppLogger.info(
                LogCategory.BILLING,
                "Skip silent refresh: user not logged in",
                "UserBenefitRepository"
            )
            return Result.failure(IllegalStateException("user not logged in"))
        }

        // The throttle check sits inside the lock, so a caller waiting behind a refresh sees its
        // updated lastUsageRefreshAt.
        return repository.refreshMutex.withLock {
            val currentTime = System.currentTimeMillis()
            // 距上次刷新不足 1.5 秒时直接返回缓存
            if (currentTime - repository.lastUsageRefreshAt < 1500L) {
                // Usage is cached only when the state is Success. In any other state, a throttled
                // call returns a failure.
                val cached = (repository.usageState.value as? UsageState.Success)?.usage
                AppLogger.info(
                    LogCategory.BILLING,
                    "Skip silent refresh: throttled",
                    "UserBenefitRepository"
                )
                // return@withLock ends only the locked block, and its value becomes what refresh
                // returns.
                return@withLock if (cached != null) {
                    Result.success(cached)
                } else {
                    Result.failure(IllegalStateException("silent refresh throttled"))
                }
            }

            // Exceptions thrown by the fetch are turned into a failed Result, so callers get a
            // Result rather than an exception.
            val result = try {
                repository.fetchUsageRemote()
            } catch (error: Exception) {
                AppLogger.error(
                    "Silent refresh exception: ${error.message}",
                    LogCategory.BILLING,
                    "UserBenefitRepository",
                    null
                )
                Result.failure(error)
            }

            // lastUsageRefreshAt advances only on success, so a failed fetch does not throttle the
            // next attempt.
            result.onSuccess { response ->
                repository.lastUsageRefreshAt = System.currentTimeMillis()
                repository.publishUsage(response, null)
                AppLogger.info(
                    LogCategory.BILLING,
                    "Silent refresh success: vip_type=${response.vip_type}",
                    "UserBenefitRepository"
                )
            }.onFailure { error ->
                AppLogger.error(
                    "Silent refresh failed: ${error.message}",
                    LogCategory.BILLING,
                    "UserBenefitRepository",
                    null
                )
            }

            // Either the fetch's success or its failure comes back out of the lock.
            result
        }
    }
}
