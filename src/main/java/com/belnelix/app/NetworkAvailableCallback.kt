package com.belnelix.app

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Network callback that detects when the device gains validated internet
 * connectivity and triggers a benefit sync.
 * Debounced so it triggers at most once every 3 seconds.
 */
internal class NetworkAvailableCallback(val app: GeodeApp) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            val now = System.currentTimeMillis()
            // Debounce: a callback 2,999 ms after the last accepted one is dropped, while one at
            // 3,000 ms passes.
            if (now - app.lastSyncMillis < 3000L) return
            // The time is stamped before launching, so the window applies even if the sync fails.
            app.lastSyncMillis = now

            app.retryBenefitSync("network_available")
        }
    }
}
