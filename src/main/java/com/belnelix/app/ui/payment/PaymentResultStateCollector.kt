/*
 * Turns each payment-result UI state from the view model into widget settings on the activity's
 * binding: progress indicator, title, subtitle and the two buttons. Every branch sets the progress
 * visibility, the title, the subtitle and the visibility of both buttons, so a new state fully
 * replaces the layout left by the previous one. The primary button's text is set only in the
 * branches that show it.
 */
package com.belnelix.app.ui.payment

import android.view.View
import com.belnelix.app.direct.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * 根据支付结果状态刷新 [PaymentResultActivity] 界面。
 */
class PaymentResultStateCollector(
    val activity: PaymentResultActivity
) : FlowCollector<PaymentResultViewModel.UiState> {

    override suspend fun emit(value: PaymentResultViewModel.UiState) {
        val resultActivity = activity
        when (value) {
            // Matched by equality with a single value rather than by type. Only here is the
            // progress indicator shown and both buttons hidden.
            PaymentResultInitialState -> {
                resultActivity.binding.progress.visibility = View.VISIBLE
                resultActivity.binding.title.text = resultActivity.getString(R.string.payment_result_verifying)
                resultActivity.binding.subtitle.text = resultActivity.getString(R.string.payment_result_please_wait)
                resultActivity.binding.primaryButton.visibility = View.GONE
                resultActivity.binding.secondaryButton.visibility = View.GONE
            }
            is PaymentResultViewModel.UiState.Success -> {
                resultActivity.binding.progress.visibility = View.GONE
                resultActivity.binding.title.text = resultActivity.getString(R.string.payment_result_success_title)
                // The plan name from the state is formatted into the success subtitle resource.
                resultActivity.binding.subtitle.text = resultActivity.getString(R.string.payment_result_success_subtitle, value.planName)
                resultActivity.binding.primaryButton.text = resultActivity.getString(R.string.payment_result_start_using)
                resultActivity.binding.primaryButton.visibility = View.VISIBLE
                resultActivity.binding.secondaryButton.visibility = View.GONE
            }
            is PaymentResultViewModel.UiState.Timeout -> {
                resultActivity.binding.progress.visibility = View.GONE
                resultActivity.binding.title.text = resultActivity.getString(R.string.payment_result_processing_title)
                // Timeout and Failed show the message carried by the state as it is, not a string
                // resource.
                resultActivity.binding.subtitle.text = value.message
                resultActivity.binding.primaryButton.text = resultActivity.getString(R.string.payment_result_got_it)
                resultActivity.binding.primaryButton.visibility = View.VISIBLE
                resultActivity.binding.secondaryButton.visibility = View.GONE
            }
            is PaymentResultViewModel.UiState.Failed -> {
                resultActivity.binding.progress.visibility = View.GONE
                resultActivity.binding.title.text = resultActivity.getString(R.string.payment_result_failed_title)
                resultActivity.binding.subtitle.text = value.message
                resultActivity.binding.primaryButton.text = resultActivity.getString(R.string.payment_result_go_home)
                resultActivity.binding.primaryButton.visibility = View.VISIBLE
                // Failed is the only state that shows the secondary button.
                resultActivity.binding.secondaryButton.visibility = View.VISIBLE
            }
        }
    }
}
