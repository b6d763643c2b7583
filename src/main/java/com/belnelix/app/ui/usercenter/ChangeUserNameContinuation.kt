/*
 * Sends the new user name through the view model and re-enables the close button whatever the
 * outcome. On success it shows a short centered custom toast; on failure it passes an Exception to
 * showError.
 */
package com.belnelix.app.ui.usercenter

import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.belnelix.app.direct.R

/** 提交新用户名的协程续体。 */
suspend fun UserCenterFragment.changeUserNameContinuation(newUserName: String) {
    val result = userCenterViewModel.changeUserName(newUserName)

    (binding!!.closeButton as ImageButton).isEnabled = true

    result
            .onSuccess {
                val context = requireContext()
                val text = getString(R.string.user_center_edit_name_success)
                val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                view.findViewById<TextView>(R.id.toastText).text = text
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                // 设置自定义视图并居中显示
                toast.view = view
                toast.setGravity(17, 0, 0)
                toast.show()
            }
            .onFailure { error ->
                val exception =
                        error as? Exception
                                ?: Exception(getString(R.string.user_center_edit_name_failed))
                // A Throwable that is not an Exception, such as an Error, is replaced by a generic
                // Exception carrying the localized failure text.
                showError(exception)
            }
}
