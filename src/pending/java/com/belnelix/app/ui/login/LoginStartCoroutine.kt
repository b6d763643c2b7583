/*
 * Starts five independent collectors in the given scope, each in its own coroutine, so one
 * suspended collect never blocks another. All of them stop when that scope is cancelled.
 */
package com.belnelix.app.ui.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginStartCoroutine(
    private val fragment: EmailLoginFragment,
) {
    fun start(scope: CoroutineScope) {
        scope.launch {
            EmailInputCollector(fragment).collect()
        }
        scope.launch {
            CodeInputCollector(fragment).collect()
        }
        scope.launch {
            CountdownCollector(fragment).collect()
        }
        scope.launch {
            UiStateCollector(fragment).collect()
        }
        scope.launch {
            LoginStateCollector(fragment).collect()
        }
    }
}
