package com.belnelix.app.domain.benefit;

/**
 * Subscription status
 *
 * NONE    no subscription
 * PENDING processing
 * ACTIVE  active
 */
public enum SubscriptionStatus {
    /**
     * Declaration order fixes the ordinals; reordering changes any switch or stored value based on
     * them.
     */
    NONE, PENDING, ACTIVE;
}
