/*
 * Casts whatever the producer returns to ViewModelStoreOwner, throwing ClassCastException if it is
 * not one.
 */
package com.belnelix.app.ui.transfer

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> Any
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
