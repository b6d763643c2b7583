/*
 * Four entitlement states, adding QUOTA_INSUFFICIENT to the three in EntitlementStatus.
 */
package com.belnelix.app.ui.dialog;

public enum ExtendedEntitlementStatus {
    AVAILABLE,
    NO_ENTITLEMENT,
    QUOTA_EXHAUSTED,
    QUOTA_INSUFFICIENT
}
