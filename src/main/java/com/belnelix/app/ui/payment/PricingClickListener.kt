/*
 * Handles taps on the pricing screen, with one listener instance for each action id. The bottom
 * button reads the view model's button state and selected product at click time, then either shows
 * a centered toast or launches selection work in the activity's lifecycle scope. The purchase
 * action first checks connectivity, then delegates to the user center view model. The remaining
 * ids open a web page titled from string resources.
 */
package com.belnelix.app.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.ui.web.WebViewActivity
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.util.ConnectivityUtils

// actionId: 0 bottom action button, 1 purchase action, 2 terms of service, otherwise privacy policy.
class PricingClickListener(val activity: PricingActivity, val actionId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            // Share mode wins over a selected product: when isShareAction is true, the share toast
            // is shown even if a plan is selected, and no purchase work starts.
            0 -> {
                val value = activity.pricingViewModel.actionButtonState.value
                val selectedProduct = activity.pricingViewModel.selectedProduct.value
                val str = "点击底部按钮, isShareAction=" + value.isShareAction + ", enabled=" + value.enabled + ", selectedProduct=" + selectedProduct?.internalProductId
                AppLogger.info(LogCategory.APP, str, "PricingActivity")
                if (value.isShareAction) {
                    val message = activity.getString(R.string.pricing_share_with_friends)
                    val toast = Toast(activity.applicationContext)
                    // Inflated with a null parent because the view becomes the toast's own content
                    // rather than part of the activity layout.
                    val layout = LayoutInflater.from(activity).inflate(R.layout.view_centered_toast, null)
                    val toastText = layout.findViewById<TextView>(R.id.toastText)
                    toastText.setText(message)
                    toast.view = layout
                    // Duration 0 is Toast.LENGTH_SHORT and gravity 17 is Gravity.CENTER, so the
                    // message sits mid-screen with no offset.
                    toast.setDuration(0)
                    toast.setGravity(17, 0, 0)
                    toast.show()
                } else if (selectedProduct != null) {
                    val scope = activity.lifecycleScope
                    // lifecycleScope cancels this work when the activity is destroyed;
                    // selectedProduct here is the non-null snapshot read above.
                    scope.launch { SelectProductCoroutine(activity, selectedProduct) }
                } else {
                    val context = activity
                    val message = context.getString(R.string.pricing_please_select_plan)
                    val toast = Toast(context.applicationContext)
                    val layout = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                    val toastText = layout.findViewById<TextView>(R.id.toastText)
                    toastText.setText(message)
                    toast.view = layout
                    toast.setDuration(0)
                    toast.setGravity(17, 0, 0)
                    toast.show()
                }
                return
            }
            1 -> {
                // Only this action checks connectivity; when offline, the toast takes the place of
                // the call and handlePurchaseAction is skipped.
                if (!ConnectivityUtils.isNetworkAvailable(activity)) {
                    val message = activity.getString(R.string.error_network_unavailable_action)
                    val toast = Toast(activity.applicationContext)
                    val layout = LayoutInflater.from(activity).inflate(R.layout.view_centered_toast, null)
                    val toastText = layout.findViewById<TextView>(R.id.toastText)
                    toastText.setText(message)
                    toast.view = layout
                    toast.setDuration(0)
                    toast.setGravity(17, 0, 0)
                    toast.show()
                } else {
                    activity.userCenterViewModel.handlePurchaseAction()
                }
                return
            }
            2 -> {
                val title = activity.getString(R.string.pricing_terms_of_service)
                // The page opens in WebViewActivity under the localized title; the privacy branch
                // below follows the same pattern with its own title and address.
                activity.startActivity(WebViewActivity.start(activity, title, "https://legal.example/terms-of-service"))
                return
            }
            else -> {
                val title = activity.getString(R.string.pricing_privacy_policy)
                activity.startActivity(WebViewActivity.start(activity, title, "https://legal.example/privacy-policy"))
                return
            }
        }
    }
}
