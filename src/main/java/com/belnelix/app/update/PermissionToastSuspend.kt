/*
 * Shows a short toast, centred on screen, that says notification permission is optional for update
 * downloads. The toast uses a custom layout whose toastText view holds the message. The layout is
 * inflated from the receiving context, and the toast is built on the application context.
 */
package com.belnelix.app.update

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R

fun Context.showPermissionToast() {
    val message = this@showPermissionToast.getString(
        R.string.notification_permission_optional_for_update_download
    )
    val layout = LayoutInflater.from(this@showPermissionToast).inflate(R.layout.view_centered_toast, null)
    val toastText = layout.findViewById<TextView>(R.id.toastText)
    toastText.text = message

    Toast(this@showPermissionToast.applicationContext).apply {
        duration = Toast.LENGTH_SHORT
        setGravity(Gravity.CENTER, 0, 0)
        view = layout
        show()
    }
}
