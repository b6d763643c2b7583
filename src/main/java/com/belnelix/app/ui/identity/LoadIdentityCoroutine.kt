package com.belnelix.app.ui.identity

import com.belnelix.app.direct.R
import kotlinx.coroutines.flow.first
import com.belnelix.app.core.LocalizedStrings

/** 加载身份信息：fetchIdentities 失败时按当前用户 id 调用 loadCachedIdentities，仍失败则发送错误事件；结束后清除加载状态 */
internal suspend fun IdentityViewModel.LoadIdentityCoroutine() {
  isLoading.value = true
  val identityResult = identityRepository.fetchIdentities()
  val identityFailed = identityResult.exceptionOrNull()
  if (identityFailed != null) {
    // With no active user, an empty id is passed.
    val activeUserId = userRepository.userDao.getActiveUser().first()?.id?.toString() ?: ""
    val nonceResult = identityRepository.loadCachedIdentities(activeUserId)
    val nonceFailed = nonceResult.exceptionOrNull()
    if (nonceFailed != null) {
      // Only the nonce failure is reported; the fetchIdentities error itself is never emitted.
      errorEvent.tryEmit(nonceFailed.message ?: LocalizedStrings.getString(context, R.string.identity_load_failed))
    }
  }
  // Cleared whether or not either call failed.
  isLoading.value = false
}
