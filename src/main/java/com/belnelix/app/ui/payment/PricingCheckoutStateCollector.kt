/*
 * Renders each checkout state on the pricing activity. Idle hides the progress bar and redraws the
 * action button from its current state. In progress shows the bar and disables the button. Ready
 * hides the bar and opens CheckoutWebViewActivity with the checkout URL, checkout id and request
 * id as extras.
 */
package com.belnelix.app.ui.payment

import android.content.Intent
import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * 订阅结算状态流并渲染 UI。
 */
class PricingCheckoutStateCollector(
    private val activity: PricingActivity
) : FlowCollector<PricingViewModel.CheckoutState> {

    override suspend fun emit(value: PricingViewModel.CheckoutState) {
        renderCheckoutState(value)
    }

    private fun renderCheckoutState(state: PricingViewModel.CheckoutState) {
        AppLogger.debug(LogCategory.APP, "renderCheckoutState: ${state::class.simpleName}", "PricingActivity")
        when (state) {
            CheckoutIdle -> {
                activity.binding.progressBar.visibility = View.GONE
                // Redrawing from the current actionButtonState restores the enabled state that the
                // in-progress branch switched off.
                activity.renderActionButton(
                    activity.pricingViewModel.actionButtonState.value
                )
            }

            CheckoutInProgress -> {
                activity.binding.progressBar.visibility = View.VISIBLE
                activity.binding.btnAction.isEnabled = false
            }

            is PricingViewModel.CheckoutState.CheckoutReady -> {
                activity.binding.progressBar.visibility = View.GONE

                val intent = Intent(activity, CheckoutWebViewActivity::class.java).apply {
                    // These extra keys must match the ones the receiving activity reads, or it
                    // gets null values.
                    putExtra("extra_checkout_url", state.checkoutUrl)
                    putExtra("extra_checkout_id", state.checkoutId)
                    putExtra("extra_request_id", state.requestId)
                }
                // The view model is told the ready state has been consumed before the web checkout
                // is started.
                activity.pricingViewModel.consumeCheckoutReady()
                activity.startActivity(intent)
            }
        }
    }
}
