/*
 * Checks a credential with verifyPreview and, on success, stores it as the current credential and
 * then routes by verifyMode. The email modes open ChangeEmailFragment. Google binding opens a
 * bottom sheet. The unbind modes submit for their provider, and a null mode pops back. Errors go
 * to showError with a generic fallback.
 */
package com.belnelix.app.ui.identity

import androidx.fragment.app.commit
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest

/**
 * 凭证校验与跳转分发。
 * 调 verifyPreview：成功 → setCurrentCredential → 按 verifyMode 跳转到对应页；
 * 失败 → showError（带默认错误文案兜底）。
 */
internal suspend fun IdentityVerifyFragment.verifyCredentialAndContinue(credReq: CredentialRequest) {
    val result = viewModel.verifyPreview(credReq)
    result.onSuccess {
        // Set before routing so the verified credential is on the view model when the next step
        // runs.
        viewModel.currentCredential = credReq
        when (viewModel.verifyMode) {
            IdentityAction.CHANGE_EMAIL -> {
                parentFragmentManager.commit {
                    // true for changing the email; BIND_EMAIL below passes false.
                    replace(R.id.fragmentContainer, ChangeEmailFragment.newInstance(true))
                    addToBackStack(null)
                }
            }
            IdentityAction.BIND_EMAIL -> {
                parentFragmentManager.commit {
                    replace(R.id.fragmentContainer, ChangeEmailFragment.newInstance(false))
                    addToBackStack(null)
                }
            }
            IdentityAction.BIND_GOOGLE -> BindGoogleBottomSheetFragment().show(parentFragmentManager, "bind_google")
            IdentityAction.UNBIND_GOOGLE -> submitCredential("google")
            IdentityAction.UNBIND_APPLE -> submitCredential("apple")
            // With no mode set, it simply returns to the previous back stack entry.
            null -> parentFragmentManager.popBackStack()
        }
    }
    result.onFailure {
        showError(it as? Exception ?: Exception(getString(R.string.email_verify_code_verify_failed)))
    }
}
