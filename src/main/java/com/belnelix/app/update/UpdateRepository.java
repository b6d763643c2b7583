/*
 * Declares no methods; UpdateRepositoryImpl implements it, so callers can depend on this type
 * alone.
 */
package com.belnelix.app.update;

public interface UpdateRepository {
}
