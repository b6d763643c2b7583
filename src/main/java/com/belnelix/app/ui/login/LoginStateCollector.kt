/*
 * Routes the view model's login states into LoginUiStateCollector, suspending while that flow is
 * collected.
 */
package com.belnelix.app.ui.login

class LoginStateCollector(
    private val fragment: EmailLoginFragment,
) {
    suspend fun collect() {
        fragment.loginViewModel.loginState.collect(
            LoginUiStateCollector(fragment),
        )
    }
}
