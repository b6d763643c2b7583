/*
 * Suspends on the view model's push-token sync and is started after a successful sign-in.
 */
package com.belnelix.app.ui.login

class PushTokenSyncCoroutine(
    private val model: EmailLoginViewModel,
) {
    suspend fun run() {
        model.pushTokenSyncManager.syncPushTokenIfLoggedIn()
    }
}
