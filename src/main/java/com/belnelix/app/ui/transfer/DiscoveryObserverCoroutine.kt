package com.belnelix.app.ui.transfer

/**
 * Mirrors every discovery update into the view model's discovered-Mac state.
 */
suspend fun FileTransferViewModel.observeDiscovery() {
        // Suspends until the flow completes or the coroutine is cancelled, so run it in its own
        // coroutine.
        discoveryService.discoveredMacs.collect { macs ->
            _discoveredMacs.value = macs
        }
    }
