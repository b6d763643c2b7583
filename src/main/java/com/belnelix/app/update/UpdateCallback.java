/*
 * Declares no methods, so it serves only as a type.
 */
package com.belnelix.app.update;

public interface UpdateCallback {
}
