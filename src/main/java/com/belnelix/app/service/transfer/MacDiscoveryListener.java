/*
 * Bridges Android network service discovery callbacks to the shared state held by
 * MacDiscoveryService. Start, stop and failure events log and update its searching flow. Each
 * found service is resolved through its own MacResolveListener, and only one resolve runs at a
 * time: the queue and the resolving flag share one monitor, and every resolve callback pulls the
 * next queued service. Lost services are removed from the service map by name, and the devices
 * flow is republished as a new list.
 */
package com.belnelix.app.service.transfer;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import kotlin.collections.CollectionsKt;

import java.util.ArrayDeque;
import java.util.Collection;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

/**
 * 发现监听器：接收服务发现/丢失事件
 */
public final class MacDiscoveryListener implements NsdManager.DiscoveryListener {
    /**
     * Owning service: its nsdManager, services map and state flows are read and written here and
     * by every MacResolveListener this class creates.
     */
    public final MacDiscoveryService macDiscoveryService;

    /**
     * Services found while a resolve is running, waiting in arrival order; guarded by its own
     * monitor together with resolving.
     */
    private final ArrayDeque<NsdServiceInfo> pendingResolves = new ArrayDeque<>();
    /**
     * True from the start of a resolve until resolveNext finds the queue empty; read and written
     * only while holding the pendingResolves monitor.
     */
    private boolean resolving;

    public MacDiscoveryListener(MacDiscoveryService macDiscoveryService) {
        this.macDiscoveryService = macDiscoveryService;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
        StringBuilder sb = new StringBuilder();
        sb.append("开始发现服务: ");
        sb.append(serviceType);
        AppLogger.info(LogCategory.NETWORK, sb.toString(), "MacDiscoveryService");
        // Searching returns to false only in onDiscoveryStopped and onStartDiscoveryFailed.
        this.macDiscoveryService.mutableSearching.setValue(Boolean.TRUE);
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
        StringBuilder sb = new StringBuilder();
        sb.append("停止发现服务: ");
        sb.append(serviceType);
        AppLogger.info(LogCategory.NETWORK, sb.toString(), "MacDiscoveryService");
        this.macDiscoveryService.mutableSearching.setValue(Boolean.FALSE);
    }

    @Override
    public final void onServiceFound(NsdServiceInfo serviceInfo) {
        // A null info is dropped without a log entry or a resolve.
        if (serviceInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("发现服务: ");
            sb.append(serviceInfo.getServiceName());
            String message = sb.toString();
            AppLogger.info(LogCategory.NETWORK, message, "MacDiscoveryService");
            MacDiscoveryService svc = this.macDiscoveryService;
            // A fresh listener per resolve, since NsdManager rejects a listener already in use.
            // The map gains an entry only if resolution succeeds.
            // Resolves run one at a time, since older NsdManager versions reject a concurrent resolve.
            enqueueResolve(serviceInfo);
        }
    }

    /**
     * Either takes the single resolve slot or queues the service. Example: A is found while
     * nothing is running, so resolving becomes true and A starts; B and C arrive meanwhile and the
     * queue becomes [B, C]; A's callback starts B, B's starts C, and C's finds the queue empty and
     * clears the flag.
     */
    private void enqueueResolve(NsdServiceInfo info) {
        synchronized (pendingResolves) {
            if (resolving) {
                pendingResolves.add(info);
                return;
            }
            resolving = true;
        }
        // Called after the lock is released, so the monitor covers only the flag check and queue
        // update.
        startResolve(info);
    }

    private void startResolve(NsdServiceInfo info) {
        final NsdManager.ResolveListener delegate = new MacResolveListener(this.macDiscoveryService);
        // The wrapper forwards each outcome to the delegate, then advances the queue in finally.
        // If the delegate threw and the queue did not advance, resolving would stay true and every
        // later service would wait in the queue forever.
        this.macDiscoveryService.nsdManager.resolveService(info, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo s, int errorCode) {
                try {
                    delegate.onResolveFailed(s, errorCode);
                } finally {
                    resolveNext();
                }
            }

            @Override
            public void onServiceResolved(NsdServiceInfo s) {
                try {
                    delegate.onServiceResolved(s);
                } finally {
                    resolveNext();
                }
            }
        });
    }

    /**
     * Polling and clearing the flag happen under one lock. An enqueueResolve that runs at the same
     * time therefore either sees the flag still set and has its entry polled later, or sees it
     * cleared and starts its own resolve. No entry is left behind.
     */
    private void resolveNext() {
        NsdServiceInfo next;
        synchronized (pendingResolves) {
            next = pendingResolves.poll();
            if (next == null) {
                resolving = false;
                return;
            }
        }
        startResolve(next);
    }

    @Override
    public final void onServiceLost(NsdServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("服务丢失: ");
            sb.append(serviceInfo.getServiceName());
            String message = sb.toString();
            AppLogger.info(LogCategory.NETWORK, message, "MacDiscoveryService");
            String name = serviceInfo.getServiceName();
            // Throws NullPointerException on a null name before the map is touched.
            name.getClass();
            MacDiscoveryService svc = this.macDiscoveryService;
            // Uses the same key that MacResolveListener puts under; a name that never resolved
            // leaves the map unchanged.
            svc.services.remove(name);
            MutableStateFlow mutableDevices = svc.mutableDevices;
            Collection values = svc.services.values();
            values.getClass();
            // toList copies the values, so collectors hold a list that later map changes do not
            // alter.
            mutableDevices.setValue(CollectionsKt.toList((Iterable) values));
        }
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("开始发现失败: ");
        sb.append(serviceType);
        sb.append(", 错误码: ");
        sb.append(errorCode);
        AppLogger.error(sb.toString(), LogCategory.NETWORK, "MacDiscoveryService", null);
        this.macDiscoveryService.mutableSearching.setValue(Boolean.FALSE);
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("停止发现失败: ");
        sb.append(serviceType);
        sb.append(", 错误码: ");
        sb.append(errorCode);
        // Only logs; the searching flag keeps its current value.
        AppLogger.error(sb.toString(), LogCategory.NETWORK, "MacDiscoveryService", null);
    }
}
