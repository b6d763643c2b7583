/*
 * Maps a Google Play services sign-in status code to a localized, user-facing message, and tells
 * whether a code means the user cancelled. getSignInErrorMessage picks a string resource for each
 * known code. For any other code it uses the caller's message, or a generic failure string when
 * that message is null. It then swaps blank or code-prefix-only text for a generic message that
 * includes the code. Strings are resolved through the application instance, so that instance must
 * exist before the function is called.
 */
package com.belnelix.app.util

import com.belnelix.app.GeodeApp
import com.belnelix.app.direct.R
import com.google.android.gms.common.api.CommonStatusCodes
import com.belnelix.app.core.LocalizedStrings

/**
 * 获取 Google Sign-In 错误的友好消息
 */
fun getSignInErrorMessage(errorCode: Int, errorMessage: String?): String {
    val context = GeodeApp.instance
    // Named status codes and the literal codes 4, 5 and 12500 each get their own resource; their
    // order does not matter because every branch matches a distinct value.
    val message = when (errorCode) {
        CommonStatusCodes.DEVELOPER_ERROR -> {
            LocalizedStrings.getString(context, R.string.google_sign_in_config_error)
        }
        CommonStatusCodes.NETWORK_ERROR -> {
            LocalizedStrings.getString(context, R.string.google_sign_in_network_error)
        }
        CommonStatusCodes.INTERNAL_ERROR -> {
            LocalizedStrings.getString(context, R.string.google_sign_in_internal_error)
        }
        CommonStatusCodes.TIMEOUT -> {
            LocalizedStrings.getString(context, R.string.google_sign_in_timeout_error)
        }
        CommonStatusCodes.API_NOT_CONNECTED -> {
            LocalizedStrings.getString(context, R.string.google_sign_in_service_unavailable_error)
        }
        4 -> {
            // ConnectionResult.SIGN_IN_REQUIRED: 需要先登录
            LocalizedStrings.getString(context, R.string.google_sign_in_required_error)
        }
        5 -> {
            // ConnectionResult.INVALID_ACCOUNT: 账号无效
            LocalizedStrings.getString(context, R.string.google_sign_in_invalid_account_error)
        }
        12500 -> {
            // SIGN_IN_FAILED: 登录失败，可能是账号问题
            LocalizedStrings.getString(context, R.string.google_sign_in_failed_try_other_account)
        }
        else -> {
            // Only unrecognized codes reach the caller's text. For example, code 7 with the
            // message "7: " is rejected by the filter below and becomes the generic message with 7
            // filled in.
            errorMessage ?: LocalizedStrings.getString(context, R.string.google_sign_in_failed)
        }
    }
    
    // 消息为空白或只有错误码前缀时，返回带错误码的通用消息
    return message.takeIf { it.isNotBlank() && it != "$errorCode:" && it != "$errorCode: " }
        ?: LocalizedStrings.getString(context, R.string.google_sign_in_failed_with_code, errorCode)
}

/**
 * 判断是否为用户取消错误
 */
fun isSignInCancelled(errorCode: Int): Boolean {
    // 12501: GoogleSignInStatusCodes.SIGN_IN_CANCELLED
    return errorCode == CommonStatusCodes.CANCELED || 
           errorCode == 12501
}
