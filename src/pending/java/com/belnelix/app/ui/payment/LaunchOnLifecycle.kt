package com.belnelix.app.ui.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal suspend fun PricingActivity.launchOnLifecycle() {
    // Collectors run only while the activity is at least STARTED. They are cancelled on stop and
    // relaunched on the next start.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { collectScreenState() }
        launch { collectCheckoutState() }
        launch { collectActionButton() }
        launch { collectCheckoutError() }
        launch { collectProduct() }
        launch { collectQuota() }
        launch { collectSync() }
        launch { collectState() }
        launch {
            loginViewModel.loginState.collect(LoginStateCollector(this@launchOnLifecycle))
        }
    }
}
