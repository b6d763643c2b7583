/*
 * Four purchase kinds whose declaration order fixes their ordinals 0 to 3, the indices
 * SettingsPlanSwitchMappings maps to cases 1 to 4.
 */
package com.belnelix.app.ui.payment;

public enum PurchaseType {
    UPGRADE,
    DOWNGRADE,
    LIFETIME,
    GENERIC
}
