/*
 * Lets code that Hilt does not inject get an AnalyticsTracker from the application-level
 * component.
 */
package com.belnelix.app.analytics

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AnalyticsEntryPoint {
    fun analyticsTracker(): AnalyticsTracker
}
