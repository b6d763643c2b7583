/*
 * Deletes the account through the repository. On success it wipes local recording data and benefit
 * usage, shows a centered toast and pops this screen off the back stack. On failure it re-enables
 * the action layout and reports the error, using showError for Exceptions and a fixed failure
 * toast for any other Throwable.
 */
package com.belnelix.app.ui.usercenter

import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.belnelix.app.direct.R

import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/** 删除账户后清理本地数据并返回；失败时恢复按钮并提示。 */
suspend fun UserCenterFragment.deleteAccountContinuation() {
    userRepository
            .deleteAccount()
            .onSuccess {
                // Clearing recordings is wrapped in runCatching, so a local cleanup failure is
                // only logged and never stops the benefit reset, toast and navigation that follow.
                runCatching { userCenterViewModel.clearLocalRecordingData() }
                        .onFailure { throwable ->
                            AppLogger.error(
                                    "删除账户后清理本地录音数据失败",
                                    LogCategory.UI,
                                    "UserCenterFragment",
                                    throwable,
                            )
                        }

                // Benefit usage is cleared whether or not the recording cleanup above succeeded.
                userCenterViewModel.clearBenefitUsage()
                val context = requireContext()
                val text = getString(R.string.user_center_delete_account_success)
                val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                view.findViewById<TextView>(R.id.toastText).text = text
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                // 设置自定义视图并居中显示
                toast.view = view
                toast.setGravity(17, 0, 0)
                toast.show()
                parentFragmentManager.popBackStack()
            }
            .onFailure { error ->
                binding!!.actionLayout.isEnabled = true
                // Exceptions go to showError with their own message; only non-Exception throwables
                // fall back to the fixed failure toast below.
                when (error) {
                    is Exception -> showError(error)
                    else -> {
                        val context = requireContext()
                        val text = getString(R.string.user_center_delete_account_failed)
                        val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).text = text
                        val toast = Toast(context.applicationContext)
                        toast.duration = Toast.LENGTH_SHORT
                        // 设置自定义视图并居中显示
                        toast.view = view
                        toast.setGravity(17, 0, 0)
                        toast.show()
                    }
                }
            }
}
