/*
 * Holds one discovered network service's name, host, port and raw service info.
 */
package com.belnelix.app.data.model

import android.net.nsd.NsdServiceInfo

data class DiscoveredMac(
    val id: String,
    val name: String,
    val host: String,
    val port: Int,
    val serviceInfo: NsdServiceInfo
)
