/*
 * Reacts to each login UI state emitted to the recording result fragment by driving the fragment's
 * loading dialog, login dialog and toasts. Loading reuses one LoadingDialog kept on the fragment
 * and changes its text for each sign-in stage. LoggedIn closes the dialogs and then runs the
 * action stored in pendingLoginAction, but only after the view model reports the usage state.
 * Error and idle states close the loading dialog, and Error also shows its message.
 */
package com.belnelix.app.ui.recordingresult

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.LoadingDialog
import com.belnelix.app.ui.settings.IdleState
import com.belnelix.app.ui.settings.SettingsUiState2
import com.belnelix.app.ui.settings.SignInStage
import kotlinx.coroutines.flow.FlowCollector

internal class LoginStateCollector(private val fragment: RecordingResultFragment) : FlowCollector<SettingsUiState2> {
    override suspend fun emit(value: SettingsUiState2) {
        when (value) {
            is SettingsUiState2.Loading -> {
                val message = when (value.stage) {
                    SignInStage.FETCHING_GOOGLE_TOKEN -> fragment.getString(R.string.login_loading_google_token)
                    SignInStage.VERIFYING_WITH_SERVER -> fragment.getString(R.string.login_loading_verifying)
                }
                // The dialog is created on first use and stored on the fragment, so later stages
                // update the same dialog instead of stacking new ones.
                val loadingDialog = fragment.loginLoadingDialog
                    ?: LoadingDialog(fragment.requireContext()).also { fragment.loginLoadingDialog = it }
                loadingDialog.show(message)
            }
            is SettingsUiState2.LoggedIn -> {
                fragment.loginLoadingDialog?.dismiss()
                fragment.loginDialog?.dismiss()
                // Only the login dialog reference is cleared; the loading dialog object stays on
                // the fragment for the next Loading state to reuse.
                fragment.loginDialog = null
                val pendingAction = fragment.pendingLoginAction
                // The action is cleared before it runs, so a repeated LoggedIn emission cannot run
                // the same stored action a second time.
                fragment.pendingLoginAction = null
                if (pendingAction == null) {
                    return
                }
                // Run the action that was waiting for login once the usage state is known.
                when (fragment.viewModel.awaitUsageStateAfterLogin()) {
                    is UsageState.Success -> pendingAction()
                    is UsageState.Error -> {
                        // Usage failed to load, so the waiting action is dropped and only a
                        // centered toast is shown.
                        val context = fragment.requireContext()
                        val message = fragment.getString(R.string.recording_result_usage_load_failed)
                        val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                        view.findViewById<TextView>(R.id.toastText).text = message
                        val toast = Toast(context.applicationContext)
                        toast.duration = Toast.LENGTH_SHORT
                        toast.view = view
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                    is UsageLoading, is UsageStateCompanion -> Unit
                }
            }
            is SettingsUiState2.Error -> {
                // The login dialog is left open here, unlike in LoggedIn.
                fragment.loginLoadingDialog?.dismiss()
                val context = fragment.requireContext()
                val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                view.findViewById<TextView>(R.id.toastText).text = value.message
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = view
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                // Called only after the toast is shown, so the message is displayed before the
                // error is consumed.
                fragment.loginViewModel.consumeLoginError()
            }
            is IdleState -> {
                fragment.loginLoadingDialog?.dismiss()
            }
        }
    }
}
