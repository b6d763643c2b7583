/*
 * Supplies CreationExtras for a view-model lookup: an explicit producer wins, then the owner's
 * default extras, and CreationExtras.Empty last.
 */
package com.belnelix.app.ui.transfer

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    /**
     * With a null producer, as ShareToPcClickListener passes, the owner's default extras are used.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: (ownerLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
