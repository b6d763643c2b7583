/*
 * Sets the restore state to RestoringState and fetches data from the repository. It ends in
 * OpenPortal with a non-blank portal URL, or in Error.
 */
package com.belnelix.app.ui.usercenter

/** 拉取客户门户地址 portal_url 并据结果更新恢复状态。 */
suspend fun UserCenterViewModel.restorePurchasesContinuation() {
    _restoreState.value = RestoringState
    creemRepository
        .fetchData()
        .mapCatching { response ->
            if (!response.customerResolved) {
                // Thrown inside mapCatching, so it becomes a failure handled by onFailure.
                throw UserCenterViewModel.NoOrderRecordException()
            }
            // A blank URL becomes null, so the check below fails the same way.
            val portalUrl = response.portalUrl?.takeUnless { it.isBlank() }
            check(portalUrl != null) { "portal_url is empty" }
            portalUrl
        }
        .onSuccess { portalUrl ->
            _restoreState.value = RestoreState.OpenPortal(portalUrl)
        }
        .onFailure { error ->
            _restoreState.value =
                RestoreState.Error(parseRestoreError(error))
        }
}
