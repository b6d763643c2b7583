/*
 * Singleton cloud status shown while the cloud state is loading.
 */
package com.belnelix.app.domain.benefit

/**
 * Stateless object, so every use shares this one instance.
 */
object CloudLoading : CloudStatus()
