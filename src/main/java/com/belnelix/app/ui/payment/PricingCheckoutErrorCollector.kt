/*
 * Shows each checkout feedback event to the user after logging its message, display type and
 * title. An event whose displayType equals "dialog" gets an alert dialog with one confirm button.
 * Any other value gets a short toast that uses a custom layout and is centered on screen.
 */
package com.belnelix.app.ui.payment

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.ui.identity.DismissDialogClickListener
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * 订阅结算错误一次性事件流，显示 Dialog 或 Toast。
 */
class PricingCheckoutErrorCollector(
    private val activity: PricingActivity
) : FlowCollector<PricingViewModel.CheckoutFeedback> {

    override suspend fun emit(error: PricingViewModel.CheckoutFeedback) {
        val message = error.message
        val displayType = error.displayType
        val title = error.title
        AppLogger.info(
            LogCategory.APP,
            "收到结算错误: message=$message, displayType=$displayType, title=$title",
            "PricingActivity"
        )

        if (displayType == "dialog") {
            // Dialog with an optional title and a single confirm button
            val builder = AlertDialog.Builder(activity)
            // A null or blank title leaves the dialog without a title.
            title?.takeUnless { it.isBlank() }?.let { builder.setTitle(it) }
            builder.setMessage(message)
            builder.setPositiveButton(activity.getString(R.string.dialog_confirm_got_it), DismissDialogClickListener(1))
            // The button is looked up only after show(), because AlertDialog builds its buttons
            // when it is shown, and getButton can return null before that.
            builder.show().getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(-65536)
        } else {
            // The layout is inflated with no parent because the toast, not a view hierarchy, hosts
            // it.
            val view = LayoutInflater.from(activity).inflate(R.layout.view_centered_toast, null)
            view.findViewById<TextView>(R.id.toastText).text = message
            // The application context is used so the toast does not hold on to the activity.
            val toast = Toast(activity.applicationContext)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
