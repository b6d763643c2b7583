/*
 * Holds one shared flow that carries session-expired events from the network layer to the UI.
 * Because the class is a singleton, every injection point sees the same flow.
 */
package com.belnelix.app.navigation

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * App-wide navigation bus. TokenAuthenticator emits [TokenExpired] on [events] when a session
 * ends; MainActivity collects them while started. The spare buffer slot lets the OkHttp thread's
 * tryEmit succeed while the collector is still busy; with no collector the event is dropped.
 */
@Singleton
class ActivityNavigator @Inject constructor() {
    val events = MutableSharedFlow<TokenExpired>(extraBufferCapacity = 1)
}
