/*
 * Wipes the cached upgrade state held by the checker's repository when invoked.
 */
package com.belnelix.app.update

/** 清理本地缓存的升级状态。 */
class ClearCachedUpdate(private val updateChecker: UpdateCheckerImpl) {
    suspend operator fun invoke() {
        updateChecker.repository.clearState()
    }
}
