/*
 * Maps each restore-purchase state onto the pricing screen. The tvTermsPurchase view is disabled
 * only while a restore is running and is re-enabled on every other state. Success and errors show
 * a centered toast, and the portal state opens its URL in WebViewActivity. Each of those three
 * outcome branches then calls resetRestoreState on the user-center view model.
 */
package com.belnelix.app.ui.payment

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.ui.usercenter.IdleState
import com.belnelix.app.ui.usercenter.RestoreState
import com.belnelix.app.ui.usercenter.RestoringState
import com.belnelix.app.ui.usercenter.SuccessState
import com.belnelix.app.ui.web.WebViewActivity
import kotlinx.coroutines.flow.FlowCollector

internal class RestoreStateCollector(
    private val activity: PricingActivity
) : FlowCollector<RestoreState> {
    override suspend fun emit(value: RestoreState) {
        when (value) {
            is IdleState -> {
                activity.binding.tvTermsPurchase.isEnabled = true
                return
            }
            is RestoringState -> {
                // This is the only branch that disables the view.
                activity.binding.tvTermsPurchase.isEnabled = false
                return
            }
            is SuccessState -> {
                activity.binding.tvTermsPurchase.isEnabled = true
                val message = activity.getString(R.string.user_center_restore_purchase_success)
                // Same custom centered layout as the error branch, shown centered for a short
                // duration.
                val layout = LayoutInflater.from(activity)
                    .inflate(R.layout.view_centered_toast, null)
                val toastText = layout.findViewById<TextView>(R.id.toastText)
                toastText.text = message

                val toast = Toast(activity.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.view = layout
                toast.show()
                // Reset is called only after the toast is shown, so the success message is always
                // displayed first.
                activity.userCenterViewModel.resetRestoreState()
                return
            }
            is RestoreState.OpenPortal -> {
                activity.binding.tvTermsPurchase.isEnabled = true
                val title = activity.getString(R.string.user_center_subscription_management)
                val url = value.url
                // Opens the portal URL from the state, titled with the subscription-management
                // string.
                activity.startActivity(
                    WebViewActivity.createIntent(
                        context = activity,
                        title = title,
                        url = url
                    )
                )
                activity.userCenterViewModel.resetRestoreState()
                return
            }
            is RestoreState.Error -> {
                activity.binding.tvTermsPurchase.isEnabled = true
                // The toast shows the state's message exactly as given, with no localized text.
                val message = value.message
                val layout = LayoutInflater.from(activity)
                    .inflate(R.layout.view_centered_toast, null)
                val toastText = layout.findViewById<TextView>(R.id.toastText)
                toastText.text = message

                val toast = Toast(activity.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.view = layout
                toast.show()
                activity.userCenterViewModel.resetRestoreState()
                return
            }
        }
    }
}
