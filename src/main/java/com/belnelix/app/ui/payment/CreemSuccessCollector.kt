/*
 * Runs pollCreemStatus into the flow's own collector and feeds its results to ReconcileHandler.
 * Errors go to PaymentResultErrorHandler. If the flow ends while the UI state is still initial, a
 * Timeout state is set.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.data.repository.pollCreemStatus
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CreemSuccessParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import com.belnelix.app.core.LocalizedStrings

suspend fun PaymentResultViewModel.collectCreemSuccess(successParams: CreemSuccessParams) {
    // flowOn moves only the polling upstream onto IO. Collection and ReconcileHandler's state
    // writes stay on the caller's dispatcher, and catch covers only upstream failures.
    flow { creemRepository.pollCreemStatus(successParams, this) }
        .flowOn(Dispatchers.IO)
        .catch { PaymentResultErrorHandler(this@collectCreemSuccess).handle(it) }
        .collect(ReconcileHandler(this))
    // The status flow ended without producing a result.
    if (_uiState.value is PaymentResultInitialState) {
        _uiState.value = PaymentResultViewModel.UiState.Timeout(LocalizedStrings.getString(this.context, R.string.payment_processing_check_settings))
    }
}
