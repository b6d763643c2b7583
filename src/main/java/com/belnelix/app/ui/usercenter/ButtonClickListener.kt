/*
 * Routes clicks on the user center screen to an action chosen by the integer code passed at
 * construction. Every branch runs against the owning fragment, so the listener holds no state
 * beyond that fragment and the code. Codes 1, 3 and the default act only when the fragment's
 * ensureNetwork() returns true. Sign-out and account deletion run as suspend calls on the view
 * lifecycle scope, so they are cancelled if the view is destroyed. Account deletion goes through a
 * confirmation dialog whose positive button hands off to DialogClickListener with code 3.
 */
package com.belnelix.app.ui.usercenter

import android.graphics.Color
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.ui.base.BaseFragment
import com.belnelix.app.ui.dialog.MessageDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

class ButtonClickListener(
    private val fragment: UserCenterFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(fragment) {
            when (action) {
                // Code 0 goes back by popping the parent manager's back stack.
                0 -> parentFragmentManager.popBackStack()

                1 -> if (ensureNetwork()) userCenterViewModel.handlePurchaseAction()

                2 -> viewLifecycleOwner.lifecycleScope.launch {
                    signOutDialog()
                }

                3 -> if (ensureNetwork()) {
                    // Show warning dialog
                    val dialog = MaterialAlertDialogBuilder(requireContext())
                        .setTitle(getString(R.string.user_center_delete_account_title))
                        .setMessage(getString(R.string.user_center_delete_account_message))
                        .setNegativeButton(getString(R.string.user_center_delete_account_cancel), null)
                        .setPositiveButton(
                            getString(R.string.user_center_delete_account_confirm),
                            DialogClickListener(this, 3)
                        )
                        .show()

                    // Set dialog message text color to red
                    dialog.findViewById<TextView>(android.R.id.message)?.setTextColor(Color.RED)
                }

                else -> if (ensureNetwork()) {
                    // Any code other than 0 to 3 opens the rename dialog.
                    MessageDialog(
                        requireContext(),
                        userId,
                        R.string.user_center_edit_name_title,
                        R.string.user_center_edit_name_hint,
                        R.string.user_center_edit_name_empty_error,
                        { name: String ->
                            if (name != fragment.currentName && BaseFragment.isViewReady(fragment)) {
                                // The !! follows the isViewReady check in the same condition, and
                                // an unchanged name skips the whole update.
                                val binding = fragment.binding!!
                                (binding.saveNameButton as ImageButton).isEnabled = false
                                // The save button is disabled before this launch, so it is already
                                // off when changeUserName starts.
                                fragment.viewLifecycleOwner.lifecycleScope.launch {
                                    fragment.changeUserName(name)
                                }
                            }
                        }
                    ).show()
                }
            }
        }
    }
}
