/*
 * Models the two outcomes of a checkout request: a new hosted checkout to open, or an in-place
 * change to an existing subscription. Callers branch on the subtype with an exhaustive when.
 */
package com.belnelix.app.network.model

sealed interface CreemCheckoutResult {
    data class CheckoutCreated(
        val checkoutId: String,
        val checkoutUrl: String,
        val requestId: String,
        val internalProductId: String? = null,
    ) : CreemCheckoutResult

    data class SubscriptionSwitched(
        val subscriptionId: String? = null,
        val fromInternalProductId: String? = null,
        val toInternalProductId: String? = null,
        val switchDirection: String? = null,
        val updateBehavior: String? = null,
        val active: Boolean = false,
        val expireAt: String? = null,
    ) : CreemCheckoutResult
}
