/*
 * A data-free singleton case of the sealed LegacyKeyStrategy.
 */
package com.belnelix.app.util

data object DiscardLegacy : LegacyKeyStrategy()
