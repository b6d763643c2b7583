/*
 * Singleton case of PricingViewModel.CheckoutState; as an object, one shared instance exists.
 */
package com.belnelix.app.ui.payment

object CheckoutInProgress : PricingViewModel.CheckoutState()
