package com.belnelix.app.ui.login

import androidx.lifecycle.w0_2

internal suspend fun LoginHostActivity.startLoginHost() {

    w0_2.i(this) {
        // Each emitted login state goes to handleLoginState, in emission order.
        loginViewModel.loginState.collect { stateArg ->
            handleLoginState(stateArg)
        }
    }

}
