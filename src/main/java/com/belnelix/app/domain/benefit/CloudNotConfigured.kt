/*
 * Singleton cloud status used when cloud features are not configured.
 */
package com.belnelix.app.domain.benefit

/**
 * Stateless object, so every use shares this one instance.
 */
object CloudNotConfigured : CloudStatus()
