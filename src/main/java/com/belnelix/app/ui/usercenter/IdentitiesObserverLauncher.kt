/*
 * Collects identities only while the fragment is STARTED, cancelling below that state and
 * relaunching when it returns.
 */
package com.belnelix.app.ui.usercenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun UserCenterFragment.launchIdentitiesObserver() {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        observeIdentities()
    }
}
