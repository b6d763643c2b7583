/*
 * Suspends while the discovery service stops scanning for Macs.
 */
package com.belnelix.app.ui.transfer

suspend fun FileTransferViewModel.stopDiscovery() {
        discoveryService.stopDiscovery()
    }
