/*
 * Cancels active transcriptions, then signs out: offline it clears only local login data, online
 * it calls the remote logout. Both success paths reset benefit usage and leave this screen.
 */
package com.belnelix.app.ui.usercenter

import com.belnelix.app.direct.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.belnelix.app.util.ConnectivityUtils

/** 执行退出登录的协程续体。 */
suspend fun UserCenterFragment.signOutContinuation() {
    transcriptionService.cancelActiveTranscriptions()
    val context = requireContext()
    // 离线时只清理本地登录信息
    if (!ConnectivityUtils.isNetworkAvailable(context)) {
        // Local logout runs on the IO dispatcher; the offline path returns early and never reaches
        // the remote call.
        withContext(Dispatchers.IO) { userRepository.logoutLocal() }
        userCenterViewModel.clearBenefitUsage()
        parentFragmentManager.popBackStack()
        return
    }
    userRepository
            .logout()
            .onSuccess {
                userCenterViewModel.clearBenefitUsage()
                parentFragmentManager.popBackStack()
            }
            .onFailure { error ->
                val exception =
                        error as? Exception
                                ?: Exception(getString(R.string.user_center_sign_out_failed))
                showError(exception)
            }
}
