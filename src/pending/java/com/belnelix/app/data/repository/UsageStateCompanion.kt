package com.belnelix.app.data.repository

/**
 * This is a stateless singleton, so every Loading value is the same instance.
 */
object Loading : UsageState()
