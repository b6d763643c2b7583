/*
 * Waits until the fragment's view lifecycle is at least STARTED, then launches the login screen's
 * collectors.
 */
package com.belnelix.app.ui.login

import androidx.lifecycle.whenStarted

class LifecycleWaitCoroutine(
    private val fragment: EmailLoginFragment,
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.whenStarted {
            LoginStartCoroutine(fragment).start(this)
        }
    }
}
