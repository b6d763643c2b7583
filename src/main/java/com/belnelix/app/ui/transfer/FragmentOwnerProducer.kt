/*
 * Returns the wrapped Fragment, unchanged, to serve as the owner.
 */
package com.belnelix.app.ui.transfer

import androidx.fragment.app.Fragment

internal class FragmentOwnerProducer(
    private val owner: Fragment
) : () -> Any {

    override fun invoke(): Any = owner
}
