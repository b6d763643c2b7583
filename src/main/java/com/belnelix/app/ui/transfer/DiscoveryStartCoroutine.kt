/*
 * Asks the discovery service to start scanning for Macs and suspends until that call returns.
 */
package com.belnelix.app.ui.transfer

/**
 * 启动 Mac 发现服务并开始扫描。
 */
suspend fun FileTransferViewModel.startDiscovery() {
        discoveryService.startDiscovery()
    }
