/*
 * Marks Robolectric's current active network as having internet, for code that checks connectivity
 * before it goes online.
 */
package com.belnelix.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** As a device with a connection answers: the active network has internet (Robolectric's default network has no capabilities). */
fun deviceOnline(context: Context) {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    // The capabilities are attached to whichever network is active now, so a network made active
    // later would not have them.
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}
