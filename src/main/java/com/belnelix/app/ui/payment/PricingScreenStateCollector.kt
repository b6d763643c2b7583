/*
 * Renders every emitted screen state by handing it to a fresh ScreenRenderCollector.
 */
package com.belnelix.app.ui.payment

/**
 * [PricingActivity] 辅助逻辑。
 */
internal suspend fun collectPricingScreenState(activity: PricingActivity) {
    activity.pricingViewModel.screenState.collect { screenState ->
        ScreenRenderCollector(activity).emit(screenState)
    }
}
