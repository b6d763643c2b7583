/*
 * Feeds loginState into handleLoginState only while the activity is at least STARTED; collection
 * restarts on each start, and the StateFlow redelivers its latest value.
 */
package com.belnelix.app.ui.login

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun LoginHostActivity.startLoginHost() {

    this.repeatOnLifecycle(Lifecycle.State.STARTED) {
        loginViewModel.loginState.collect { stateArg ->
            handleLoginState(stateArg)
        }
    }

}
