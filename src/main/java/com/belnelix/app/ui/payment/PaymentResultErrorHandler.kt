/*
 * Turns a failure into the Failed UI state, showing the throwable's message or, when it is null, a
 * localized unknown-error string.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

class PaymentResultErrorHandler(private val viewModel: PaymentResultViewModel) {
    suspend fun handle(e: Throwable) {
        viewModel._uiState.value =
            PaymentResultViewModel.UiState.Failed(e.message ?: LocalizedStrings.getString(viewModel.context, R.string.payment_unknown_error))
    }
}
