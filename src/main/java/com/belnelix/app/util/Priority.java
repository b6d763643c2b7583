/*
 * Two levels; the declared order gives HIGH ordinal 0 and LOW ordinal 1.
 */
package com.belnelix.app.util;

public enum Priority {
    HIGH,
    LOW
}
