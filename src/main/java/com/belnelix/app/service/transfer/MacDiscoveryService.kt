/*
 * Finds network services of one DNS-SD type through Android's NsdManager and publishes them as
 * StateFlows. startDiscovery clears the device list and the services map, then registers a new
 * MacDiscoveryListener created with this service. stopDiscovery unregisters that listener and
 * clears the searching flag. The mutable flows and the services map are internal fields, reachable
 * by other code in the module.
 */
package com.belnelix.app.service.transfer

import android.content.Context
import android.net.nsd.NsdManager
import com.belnelix.app.logging.LogCategory
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.data.model.DiscoveredMac
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.belnelix.app.logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject

class MacDiscoveryService @Inject constructor(
    @ApplicationContext context: Context
) {
    @JvmField internal val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager

    @JvmField internal val mutableDevices = MutableStateFlow<List<DiscoveredMac>>(emptyList())
    val devices: StateFlow<List<DiscoveredMac>> = mutableDevices.asStateFlow()

    @JvmField internal val mutableSearching = MutableStateFlow(false)
    val searching: StateFlow<Boolean> = mutableSearching.asStateFlow()

    private var discoveryListener: MacDiscoveryListener? = null
    @JvmField internal val services = ConcurrentHashMap<String, DiscoveredMac>()

    /**
     * 开始服务发现
     */
    fun startDiscovery() {
        // While mutableSearching is true, a second call returns without touching the running
        // discovery.
        if (mutableSearching.value) {
            AppLogger.info(LogCategory.NETWORK, "已经在搜寻设备，跳过", "MacDiscoveryService")
            return
        }

        // Both collections are emptied first, so results from an earlier run don't mix with the
        // new one.
        mutableDevices.value = emptyList()
        services.clear()

        // The listener is stored before discoverServices is called, so stopDiscovery can
        // unregister the same instance.
        val listener = MacDiscoveryListener(this)
        discoveryListener = listener

        try {
            nsdManager.discoverServices(
                SERVICE_TYPE,
                NsdManager.PROTOCOL_DNS_SD,
                listener
            )
        } catch (e: Exception) {
            // A failure to start is logged and not rethrown; callers only see searching stay
            // false.
            AppLogger.error(LogCategory.format("启动服务发现失败"), LogCategory.NETWORK, "MacDiscoveryService", e)
            mutableSearching.value = false
        }
    }

    /** The name FileTransferViewModel's observer reads [devices] by. */
    val discoveredMacs: StateFlow<List<DiscoveredMac>> get() = devices

    /**
     * FileTransferViewModel's form: starts discovery and returns the device list. No automatic
     * device choice exists in this tree, so [autoSelect] changes nothing here.
     */
    fun startDiscovery(autoSelect: Boolean): Flow<List<DiscoveredMac>> {
        // The returned StateFlow gives collectors the current list at once and then every later
        // change.
        startDiscovery()
        return devices
    }

    /**
     * 停止服务发现
     */
    fun stopDiscovery() {
        // Errors from stopServiceDiscovery are logged only; the state below is reset either way.
        try {
            discoveryListener?.let {
                nsdManager.stopServiceDiscovery(it)
            }
        } catch (e: Exception) {
            AppLogger.error(LogCategory.format("停止服务发现失败"), LogCategory.NETWORK, "MacDiscoveryService", e)
        }
        // With the listener cleared, a repeated stopDiscovery makes no NsdManager call.
        discoveryListener = null
        mutableSearching.value = false
    }

    companion object {
        private const val SERVICE_TYPE = "_privynote._tcp"
    }
}
