/*
 * Sends the email code in "preview" mode. Success starts the resend countdown, and failure shows
 * the error and re-enables resend for a retry.
 */
package com.belnelix.app.ui.identity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/** The code screen's send button (EmailVerifyClickListener key 2). */
internal suspend fun EmailVerifyCodeFragment.sendEmailCode() = SendEmailCodeCoroutine()

/** 调用发送邮箱验证码 API；成功后启动 60s 重新发送倒计时，失败后恢复按钮供重试 */
internal suspend fun EmailVerifyCodeFragment.SendEmailCodeCoroutine() {
    val result = viewModel.sendEmailCode(
        "preview",
        email,
        viewModel.getAppLanguageCode(),
    )
    result.onSuccess {
        setLoading(false)
        // Launched separately so this call returns without waiting out the countdown, and the
        // countdown stops with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch { runResendCountdown() }
    }
    result.onFailure {
        showError(it as Exception)
        setLoading(false)
        setResendEnabled(true)
    }
}
