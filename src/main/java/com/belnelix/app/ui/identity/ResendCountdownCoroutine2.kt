/*
 * Counts down from 60 to 1 in the title, one update per second, then restores the resend label and
 * the button.
 */
package com.belnelix.app.ui.identity

import com.belnelix.app.direct.R
import kotlinx.coroutines.delay

/** 发送完成后启动 60s 倒计时，归零后恢复"重新发送"按钮 */
internal suspend fun EmailVerifyCodeFragment.runResendCountdown() {
    setResendEnabled(false)
    var countdown = 60
    while (countdown > 0) {
        binding.titleView.text = getString(R.string.email_verify_code_resend_countdown, countdown)
        // Cancelling the launching scope ends the loop here, before the button is re-enabled.
        delay(1_000L)
        countdown--
    }
    binding.titleView.text = getString(R.string.email_verify_code_resend)
    setResendEnabled(true)
}
