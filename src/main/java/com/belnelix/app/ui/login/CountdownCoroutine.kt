/*
 * Counts the shared state down by one per second until it reaches zero, returning at once if the
 * value is already zero or below.
 */
package com.belnelix.app.ui.login

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun countdownCoroutine(countdownState: MutableStateFlow<Int>) {
    while (countdownState.value > 0) {
        delay(1000L)
        countdownState.value = countdownState.value - 1
    }
}
