/*
 * Runs every pricing-screen collector in its own child coroutine while the activity is at least
 * STARTED. repeatOnLifecycle cancels them all when the activity stops and starts them again on the
 * next start, so each collector must cope with being restarted.
 */
package com.belnelix.app.ui.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun PricingActivity.launchOnLifecycle() {
    // This call suspends until the lifecycle is destroyed, so callers should launch it in a
    // coroutine of its own.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { pricingViewModel.screenState.collect(ScreenRenderCollector(this@launchOnLifecycle)) }
        launch { PricingCheckoutStateLauncher(this@launchOnLifecycle).launch() }
        launch { pricingViewModel.actionButtonState.collect(PricingStateCollector2(this@launchOnLifecycle)) }
        launch { PricingCheckoutErrorLauncher(this@launchOnLifecycle).launch() }
        launch { observeCreemPurchaseConfirmations() }
        launch { observeLifetimePurchaseConfirmations() }
        launch { observeCheckoutMessages() }
        launch { collectRestoreState() }
        launch { ObserveActiveUserJob(this@launchOnLifecycle).run() }
        launch { observeGooglePurchaseRequests() }
        // The login collector is the one that resumes a pending purchase after sign-in.
        launch {
            loginViewModel.loginState.collect(LoginStateCollector(this@launchOnLifecycle))
        }
    }
}
