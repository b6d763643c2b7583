package com.belnelix.app.ui.login

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * 只读观察登录后的读回：
 * - 记录 userId 与已持久化的 obfuscatedAccountId 摘要
 * - 不改变登录状态
 */
internal fun LoginViewModel.logLoginVmPostLoginReadback(userId: Int?) {
    viewModelScope.launch {
        val obf = userPreferencesDataStore.googleObfuscatedAccountId.first()
        // A 20-character id logs its first 8 characters, "...", its last 4 and "(len=20)"; a null
        // or blank value logs "null".
        val obfSummary = if (!obf.isNullOrBlank()) {
            "${obf.take(8)}...${obf.takeLast(4)}(len=${obf.length})"
        } else {
            "null"
        }
        AppLogger.i(
            LogCategory.NETWORK,
            "GPAID_OBF_TRACE login_vm_post_login_readback userId=$userId persistedObf=$obfSummary",
            tag = "LoginVM"
        )
    }
}
