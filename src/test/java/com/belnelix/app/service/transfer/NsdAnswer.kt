/*
 * Plays the network's side of DNS service discovery under Robolectric by calling the app's NSD
 * listeners directly. It reads the discovery listeners ShadowNsdManager keeps in a static map.
 * answer() can be called again and again, and each discovery or resolve listener hears from it
 * only once. lose() tells every current discovery that the service is gone.
 */
package com.belnelix.app.service.transfer

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import java.net.InetAddress
import java.util.Collections
import java.util.IdentityHashMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNsdManager

/**
 * The network's answer to the app's service discovery, handed in by the host as Android's NSD daemon would:
 * Robolectric's NsdManager records the app's discoveries and resolves, and [answer] tells each discovery that the
 * desktop [name] is there and resolves it to 127.0.0.1:[port] (where a desktop receiver stand-in listens).
 */
class NsdAnswer(val name: String, val port: Int) {
    /**
     * Compared by identity rather than equals, so two listeners that compare equal are each
     * answered; entries are never removed, so a listener is told at most once.
     */
    private val answered = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    /** Each running discovery not yet told finds the desktop; each resolve asked for it gets its address. */
    fun answer() {
        for ((listener, type) in discoveries()) {
            if (answered.add(listener)) listener.onServiceFound(info(type))
            // Pending resolves are looked up by an NsdServiceInfo with this name and type; none
            // pending gives an empty list.
            for (resolve in nsd().getResolveListeners(info(type)).orEmpty()) {
                if (answered.add(resolve)) resolve.onServiceResolved(info(type).also {
                    it.host = InetAddress.getLoopbackAddress()
                    it.port = port
                })
            }
        }
    }

    /** The desktop leaves the network: each running discovery loses it. */
    fun lose() = discoveries().forEach { (listener, type) -> listener.onServiceLost(info(type)) }

    /**
     * A fresh object on each call, so setting host and port on one answer leaves the others
     * untouched.
     */
    private fun info(type: String) = NsdServiceInfo().also {
        it.serviceName = name
        it.serviceType = type
    }

    private fun nsd(): ShadowNsdManager =
        Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(NsdManager::class.java))

    /**
     * Reads the private static field by reflection (get(null)) and copies it into a list, so
     * callbacks that start or stop discoveries don't change the map while it is iterated.
     */
    @Suppress("UNCHECKED_CAST")
    private fun discoveries(): List<Pair<NsdManager.DiscoveryListener, String>> =
        (ShadowNsdManager::class.java.getDeclaredField("discoveryListeners").apply { isAccessible = true }
            .get(null) as Map<NsdManager.DiscoveryListener, String>).toList()
}
