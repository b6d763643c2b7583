/*
 * Raises the view model's refreshing flag around translationManager.refreshConnectivity, then
 * lowers it in finally, even on failure or cancellation.
 */
package com.belnelix.app.ui.settings

private class RefreshTranslationPacksCoroutine(private val model: SettingsViewModel) {
    suspend fun run() {
        model._isRefreshingTranslationLanguagePacks.value = true
        try {
            model.translationManager.refreshConnectivity()
        } finally {
            model._isRefreshingTranslationLanguagePacks.value = false
        }
    }
}
