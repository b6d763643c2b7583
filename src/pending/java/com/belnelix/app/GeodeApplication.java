/*
 * Adds no members; all of its behavior is inherited from Hilt_GeodeApplication.
 */
package com.belnelix.app;

public final class GeodeApplication extends Hilt_GeodeApplication {
}
