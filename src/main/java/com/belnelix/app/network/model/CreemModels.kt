/*
 * Converts the raw checkout response into a CreemCheckoutResult, choosing the branch from the
 * action string compared without regard to case.
 */
package com.belnelix.app.network.model

/**
 * Maps a checkout response to a subscription switch or a created checkout.
 * Any action other than "checkout_created" must still carry complete checkout fields.
 */
fun CreemCheckoutResponse.toResult(): CreemCheckoutResult {
    when {
        // A switch is tested first and its fields are copied as they are, except that a null
        // active becomes false, so "SUBSCRIPTION_SWITCHED" with active=null yields active=false.
        action.equals("subscription_switched", ignoreCase = true) ->
            return CreemCheckoutResult.SubscriptionSwitched(
                subscriptionId = subscriptionId,
                fromInternalProductId = fromInternalProductId,
                toInternalProductId = toInternalProductId,
                switchDirection = switchDirection,
                updateBehavior = updateBehavior,
                active = active == true,
                expireAt = expireAt,
            )
    }

    // Any other action is accepted only when all three checkout fields are non-blank, and
    // otherwise check throws IllegalStateException. For "checkout_created" this gate is skipped,
    // so blank values pass through.
    if (!action.equals("checkout_created", ignoreCase = true)) {
        check(!(checkout_id.isNullOrBlank() || checkout_url.isNullOrBlank() || request_id.isNullOrBlank())) {
            "Unsupported Creem checkout response: action=$action"
        }
    }

    // A null field fails here with an IllegalArgumentException that names the field.
    val checkoutId = requireNotNull(checkout_id) { "checkout_id is required for checkout_created" }
    val checkoutUrl = requireNotNull(checkout_url) { "checkout_url is required for checkout_created" }
    val requestId = requireNotNull(request_id) { "request_id is required for checkout_created" }
    return CreemCheckoutResult.CheckoutCreated(
        checkoutId = checkoutId,
        checkoutUrl = checkoutUrl,
        requestId = requestId,
        internalProductId = internalProductId,
    )
}
