/*
 * Receives the outcome of one resolve and records a successful one as a DiscoveredMac in the
 * service's map, keyed by service name. Failures and null infos change no state. A result without
 * a host or host address is dropped. If the name is already present, the first entry is kept, and
 * it changes only after onServiceLost removes it. After each insert, the devices flow is
 * republished as a list copy of all entries.
 */
package com.belnelix.app.service.transfer;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.belnelix.app.data.model.DiscoveredMac;

import kotlin.collections.CollectionsKt;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Objects;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

/**
 * 解析监听器：获取服务的IP和端口
 */
public final class MacResolveListener implements NsdManager.ResolveListener {
    public final MacDiscoveryService service;

    public MacResolveListener(MacDiscoveryService service) {
        this.service = service;
    }

    @Override
    public final void onResolveFailed(final NsdServiceInfo serviceInfo, final int errorCode) {
        // A null info is logged with the name shown as "null".
        AppLogger.error("解析服务失败: " + (serviceInfo != null ? serviceInfo.getServiceName() : null) + ", 错误码: " + errorCode, LogCategory.NETWORK, "MacDiscoveryService", null);
    }

    @Override
    public final void onServiceResolved(final NsdServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            return;
        }

        final InetAddress host = serviceInfo.getHost();
        if (host != null) {
            final String ipAddress = host.getHostAddress();
            if (ipAddress != null) {
                final int port = serviceInfo.getPort();
                final String serviceName = serviceInfo.getServiceName();
                // The first resolution wins: a later resolve of the same name with a new address
                // is skipped and only logged.
                if (this.service.services.containsKey(serviceName)) {
                    AppLogger.info(LogCategory.NETWORK, "服务已存在，跳过: " + serviceName, "MacDiscoveryService");
                    return;
                }

                // The service name fills both of the first two constructor arguments;
                // requireNonNull throws if it is null.
                this.service.services.put(serviceName, new DiscoveredMac(Objects.requireNonNull(serviceName), serviceName, ipAddress, port, serviceInfo));
                final MutableStateFlow mutableDevices = this.service.mutableDevices;
                final Collection values = this.service.services.values();
                values.getClass();
                // Publishes a fresh list copy of every entry, so collectors see the new device
                // together with the existing ones.
                mutableDevices.setValue(CollectionsKt.toList((Iterable) values));
                StringBuilder sb = new StringBuilder();
                sb.append("成功解析服务: ");
                final Object loggedName = serviceName;
                sb.append(loggedName);
                sb.append(", 地址: ");
                sb.append(ipAddress);
                sb.append(':');
                sb.append(port);
                String logMessage = sb.toString();
                AppLogger.info(LogCategory.NETWORK, logMessage, "MacDiscoveryService");
            }
        }
    }
}
