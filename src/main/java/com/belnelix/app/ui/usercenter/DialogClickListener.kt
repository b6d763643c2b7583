/*
 * Handles dialog button presses for the user center by integer action code. Codes 0 to 2 set the
 * identity view model's verify mode before opening IdentityVerifyFragment, so the mode is in place
 * when that fragment opens. Code 3 deletes the account and any other code signs out, both as
 * coroutines on the view lifecycle scope.
 */
package com.belnelix.app.ui.usercenter

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.ui.identity.IdentityAction
import com.belnelix.app.ui.identity.IdentityVerifyFragment
import kotlinx.coroutines.launch

class DialogClickListener(
    private val fragment: UserCenterFragment,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        with(fragment) {
            when (action) {
                0 -> {
                    identityViewModel.verifyMode = IdentityAction.UNBIND_APPLE
                    replaceFragment(IdentityVerifyFragment(), "identity_verify_entry")
                }
                1 -> {
                    identityViewModel.verifyMode = IdentityAction.UNBIND_GOOGLE
                    replaceFragment(IdentityVerifyFragment(), "identity_verify_entry")
                }
                2 -> {
                    identityViewModel.verifyMode = IdentityAction.CHANGE_EMAIL
                    // Unlike the unbind codes, the email change passes a null tag to
                    // replaceFragment.
                    replaceFragment(IdentityVerifyFragment(), null)
                }
                3 -> {
                    // Without network, return@with leaves onClick doing nothing, and the action
                    // layout stays enabled.
                    if (!ensureNetwork()) return@with
                    binding!!.actionLayout.isEnabled = false
                    viewLifecycleOwner.lifecycleScope.launch {
                        deleteAccount()
                    }
                }
                else -> viewLifecycleOwner.lifecycleScope.launch {
                    signOut()
                }
            }
        }
    }
}
