/*
 * Turns sign-in state emissions into pricing-screen UI: a loading dialog while signing in, the
 * pending purchase resumed once logged in, and a centered toast on failure. The loading controller
 * is created on first use and stored on the activity, so later states can hide it. After an error
 * toast is shown, the error is handed back to the view model through consumeLoginError.
 */
package com.belnelix.app.ui.payment

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.LoadingDialog
import com.belnelix.app.ui.settings.IdleState
import com.belnelix.app.ui.settings.SettingsUiState2
import com.belnelix.app.ui.settings.SignInStage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * 监听登录状态变化并更新UI
 *
 * 处理登录流程的各种状态：
 * - LoadingState: 显示加载提示
 * - LoggedInState: 登录成功，隐藏加载对话框，继续支付流程
 * - ErrorState: 显示错误提示
 * - IdleState: 空闲状态，隐藏加载对话框
 */
internal class LoginStateCollector(
    private val activity: PricingActivity
) : FlowCollector<SettingsUiState2> {

    override suspend fun emit(state: SettingsUiState2) {
        when (state) {
            is SettingsUiState2.Loading -> {
                // This when is an expression, so it must cover every SignInStage; adding a stage
                // will not compile until it gets a message here.
                val message = when (state.stage) {
                    SignInStage.FETCHING_GOOGLE_TOKEN ->
                        activity.getString(R.string.login_loading_google_token)
                    SignInStage.VERIFYING_WITH_SERVER ->
                        activity.getString(R.string.login_loading_verifying)
                }
                // Reuses the stored controller, or creates a LoadingDialog and stores it, so
                // repeated loading stages update one dialog instead of stacking new ones.
                val controller = activity.confirmationDialogController
                    ?: LoadingDialog(activity).also {
                        activity.confirmationDialogController = it
                    }
                controller.show(message)
            }
            is SettingsUiState2.LoggedIn -> {
                AppLogger.info(
                    LogCategory.APP,
                    "登录成功, userId=${state.userId}, 恢复待支付流程",
                    "PricingActivity"
                )
                // The trace log runs in its own coroutine so that it does not hold up the steps
                // below.
                activity.lifecycleScope.launch {
                    val tracePendingProductId = activity.pendingProductId
                    PricingActivity.logObfuscatedAccountTrace(
                        activity,
                        "login_state_logged_in",
                        state.userId,
                        tracePendingProductId
                    )
                }
                // Both loading UIs are closed before the purchase resumes: the controller is
                // hidden, and any separate loadingDialog is dismissed and its reference cleared.
                activity.confirmationDialogController?.hideLoading()
                activity.loadingDialog?.dismiss()
                activity.loadingDialog = null
                activity.resumePendingPurchase()
            }
            is SettingsUiState2.Error -> {
                AppLogger.error("登录失败: ${state.message}", LogCategory.APP, "PricingActivity")
                activity.confirmationDialogController?.hideLoading()
                // Inflates the custom centered-toast layout with no parent, so the layout is built
                // on its own to serve as the toast's view.
                val layout = LayoutInflater.from(activity)
                    .inflate(R.layout.view_centered_toast, null)
                val toastText = layout.findViewById<TextView>(R.id.toastText)
                toastText.text = state.message

                val toast = Toast(activity.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.view = layout
                toast.show()

                // Hands the error back to the view model after the toast is shown.
                activity.loginViewModel.consumeLoginError()
            }
            is IdleState -> {
                // Idle only hides the indicator; the stored controller is kept so the next loading
                // state can reuse it.
                activity.confirmationDialogController?.hideLoading()
            }
        }
    }
}
