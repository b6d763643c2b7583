/*
 * Stamps the refresh time, then refreshes benefits and then the product catalog, but only when an
 * active user exists.
 */
package com.belnelix.app.ui.settings

import kotlinx.coroutines.flow.first

private class RefreshUserDataCoroutine(private val model: SettingsViewModel,
                                       private val now: Long) {
    suspend fun run() {
        val activeUserId = model.userRepository.activeUser.first() ?: return

        model.lastRefreshTime = now
        model.userBenefitRepository.refreshBenefits()
        model.productCatalogRepository.refreshCatalog()
    }
}
