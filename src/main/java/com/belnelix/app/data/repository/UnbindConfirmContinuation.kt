/*
 * Extension on UserIdentityRepository that runs the unbind round trip. The provider and credential
 * are serialized with gson and encrypted, and the same nonce is passed to both encryptPayload and
 * the API call. A successful reply is parsed, written to _state and then cached. Exceptions from
 * these steps are caught and returned as Result.failure.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import app.core.ErrorBodyParser
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger

/**
 * 确认解绑身份：加密提交待解绑的 provider 与当前凭证，成功后刷新并缓存 identities。
 *
 * @param providerToUnbind  要解绑的 identity 的 `provider` 字段
 * @param currentCredential 当前登录凭证
 * @return 解绑后的最新 identities；失败返回携带异常的 [Result]
 */
suspend fun UserIdentityRepository.unbindConfirm(
    providerToUnbind: String,
    currentCredential: CredentialRequest
): Result<IdentitiesResponse> = try {
    val nonce = AppLogger.generateNonce()
    val dataMap = mapOf("provider_to_unbind" to providerToUnbind, "current_credential" to currentCredential)
    val dataJson = gson.toJson(dataMap)

    // 请求体含当前凭证，日志只记录 provider
    AppLogger.logRequest(LogCategory.NETWORK, "unbindConfirm: provider_to_unbind=$providerToUnbind", "unbindConfirm")

    // A null from encryptPayload returns from the whole function, so no request is sent.
    val encryptedBody = AppLogger.encryptPayload(dataJson, nonce)
        ?: return Result.failure(Exception("unbindConfirm 请求加密失败"))

    val requestBody = encryptedBody.toRequestBody("application/octet-stream".toMediaType())
    val response = apiService.unbindConfirm(nonce, requestBody)

    if (response.isSuccessful) {
        val encryptedResponse = response.body()?.string()
            ?: return Result.failure(Exception("unbindConfirm 响应体为空"))
        val result = parseIdentitiesResponse(encryptedResponse)
        // State is set before caching, so if cacheIdentities throws, observers already see the new
        // identities while the catch still returns failure.
        _state.value = result
        cacheIdentities(result)
        Result.success(result)
    } else {
        // A parsed backend error takes precedence; only when parsing yields null is the HTTP
        // status code reported.
        val backendError = ErrorBodyParser.parse(response.errorBody()?.string())
        Result.failure(backendError ?: Exception("unbindConfirm 失败: HTTP ${response.code()}"))
    }
} catch (e: Exception) {
    // Only the exception message is logged, never the request data that holds the credential.
    AppLogger.logNetwork("unbindConfirm 异常: ${e.message}", LogCategory.NETWORK, "IdentityRepo")
    Result.failure(e)
}
