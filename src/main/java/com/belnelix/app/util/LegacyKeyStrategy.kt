/*
 * A sealed set of strategies: two cases carry a mapped key, and three are singletons.
 */
package com.belnelix.app.util

sealed class LegacyKeyStrategy {
    data class Overwrite(val mappedKey: String) : LegacyKeyStrategy()

    data class PreserveModified(val mappedKey: String) : LegacyKeyStrategy()
}
