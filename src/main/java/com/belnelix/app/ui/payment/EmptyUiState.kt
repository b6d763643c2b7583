/*
 * Declares a data-free singleton case of the sealed PricingUiState, beside the cases that carry
 * data.
 */
package com.belnelix.app.ui.payment

object EmptyUiState : PricingUiState()
