/*
 * Singleton subtype of PaymentResultViewModel.UiState that carries no data.
 */
package com.belnelix.app.ui.payment

object PaymentResultInitialState : PaymentResultViewModel.UiState()
