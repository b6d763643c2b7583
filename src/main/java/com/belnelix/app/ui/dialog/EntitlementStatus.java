/*
 * Three entitlement states, whose ordinals 0, 1 and 2 index EntitlementStatusWhenMappings.
 */
package com.belnelix.app.ui.dialog;

public enum EntitlementStatus {
    AVAILABLE,
    NO_ENTITLEMENT,
    QUOTA_EXHAUSTED
}
