/*
 * Two startup issue kinds: needing network verification, or a device time anomaly.
 */
package com.belnelix.app.ui.startup;

public enum StartupIssue {
    REQUIRE_NETWORK_VERIFICATION,

    DEVICE_TIME_ANOMALY;
}
