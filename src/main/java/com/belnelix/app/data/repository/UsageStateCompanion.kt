package com.belnelix.app.data.repository

/**
 * No signed-in user. This is a stateless singleton, so every signed-out value is the same instance.
 */
object UsageStateCompanion : UsageState()
