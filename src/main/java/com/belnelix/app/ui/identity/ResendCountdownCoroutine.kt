package com.belnelix.app.ui.identity

import com.belnelix.app.direct.R
import kotlinx.coroutines.delay

/**
 * Disables the send button and counts down 60 seconds on it before the code can be sent again.
 */
public suspend fun resendCountdownCoroutine(fragment: ChangeEmailFragment) {
    fragment.isSending = true
            fragment.binding!!.btnSendCode.isEnabled = false
            
            // Sixty one-second steps keep the button disabled for about 60 s; the label shows 60
            // down to 1 and never 0.
            for (seconds in 60 downTo 1) {
                fragment.binding!!.btnSendCode.text = fragment.getString(R.string.change_email_step3_countdown, seconds)
                fragment.binding!!.btnSendCode.setTextColor(0xFF808080.toInt()) // Gray for countdown state
                delay(1000)
            }
            
            // isSending is cleared before updateButtonState runs, so that call sees the countdown
            // as finished.
            fragment.isSending = false
            fragment.binding!!.btnSendCode.text = fragment.getString(R.string.change_email_send_code)
            with(ChangeEmailFragment) { fragment.updateButtonState() }
}
