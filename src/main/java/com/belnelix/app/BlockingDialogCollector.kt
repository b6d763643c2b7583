/*
 * Collects the startup view model's blockingDialog flow into an ActivityFlowCollector built with
 * argument 1. The call suspends until that flow completes or the coroutine is cancelled.
 */
package com.belnelix.app

import com.belnelix.app.ui.startup.StartupEntitlementViewModel

class BlockingDialogCollector(
    private val activity: MainActivity
) {
    suspend operator fun invoke() {
        val startupViewModel: StartupEntitlementViewModel = activity.startupViewModel
        val blockingDialog = startupViewModel.blockingDialog
        blockingDialog.collect(
            ActivityFlowCollector(activity, 1)
        )
    }
}
