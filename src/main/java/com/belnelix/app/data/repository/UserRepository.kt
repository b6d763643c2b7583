/*
 * Keeps the app's signed-in session. Sign-in bodies are decrypted with AppLogger.decrypt and
 * parsed with Gson; saveSignInUser then stores the account id in DataStore and makes this user's
 * Room row the only active one. getLoginStateAsync lets DataStore decide whether anyone is signed
 * in and takes the user fields from the active Room row. Server calls go through call objects that
 * are handed this repository. Methods ending in Async switch to Dispatchers.IO and return failures
 * inside a Result instead of throwing.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.UserDao
import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.network.api.UserApiService
import com.belnelix.app.network.model.SignInResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import com.belnelix.app.logging.LogCategory
import app.core.ErrorBodyParser
import com.belnelix.app.logging.AppLogger

/**
 * Auth/session persistence: sign-in response decryption and parsing, DataStore prefs IO and Room
 * login rows.
 */
class UserRepository @Inject constructor(
    val userDao: UserDao,
    val userApiService: UserApiService,
    private val userPreferencesDataStore: UserPreferencesDataStore
) {
    /** Gson for sign-in DTO JSON. */
    val gson = Gson()

    /** The signed-in user's id, or null while nobody is signed in. */
    val activeUserId: Flow<String?> = userDao.getActiveUser().map { it?.id }

    // ================================================================
    // 响应解密与解析
    // ================================================================

    /**
     * 解密响应体为 JSON 字符串。
     *
     * @return 解密明文 JSON。
     * @throws Exception 当响应解密失败
     */
    fun decryptResponse(rawBody: String): String {
        // throwIfError runs before nonce and msg are read, because a body without those fields
        // would make asString throw instead.
        val json = JsonParser.parseString(rawBody).asJsonObject
        ErrorBodyParser.throwIfError(json)
        // The nonce seeds the AES key and msg holds the Base64 IV and ciphertext that
        // AppLogger.decrypt reads under that nonce; a wrong nonce or altered msg makes decrypt
        // return null, which becomes the exception below.
        val nonce = json.get("nonce").asString
        val encryptedMsg = json.get("msg").asString
        // A null from decrypt becomes an exception, so callers never receive null.
        return AppLogger.decrypt(encryptedMsg, nonce)
            ?: throw Exception("响应解密失败")
    }

    /**
     * 解密响应体并转换为 [SignInResponse]。
     *
     * @param rawBody 加密的响应体
     * @return [SignInResponse] 数据类实例
     */
    fun parseSignInResponse(rawBody: String): SignInResponse {
        // Error bodies and decryption failures arrive here as exceptions from decryptResponse;
        // nothing in this method catches them.
        val decrypted = decryptResponse(rawBody)
        // Only the plaintext length is logged, never the decrypted content.
        AppLogger.debug(LogCategory.NETWORK, "signIn解密: length=${decrypted.length}", "SignIn")
        // Gson skips JSON keys that have no matching field in SignInResponse.
        val body = gson.fromJson(decrypted, SignInResponse::class.java)
        // userId and provider are read only for the log line below; body is returned unchanged.
        val userId = body.userId
        val provider = body.provider
        val responseObfuscated = body.googleObfuscatedAccountId
        // Blank or null logs as "null". A 20-character value logs its first 8 and last 4
        // characters and "(len=20)".
        val responseMask = responseObfuscated?.takeIf { !it.isBlank() }
            ?.let { raw -> "${raw.take(8)}...${raw.takeLast(4)}(len=${raw.length})" }
            ?: "null"
        // The log line carries user id, provider and the masked value, never the full value.
        AppLogger.info(
            LogCategory.NETWORK,
            "GPAID_OBF_TRACE sign_in_response userId=$userId provider=$provider responseObf=$responseMask",
            "SignIn"
        )
        return body
    }

    // ================================================================
    // 加密 / 解密
    // ================================================================

    /**
     * 异步解密服务端返回的加密数据。
     *
     * 将解密操作转移到 IO 线程，避免解密操作阻塞主线程。
     *
     * @param encryptedMsg 加密消息
     * @param nonce 服务端返回的 nonce
     * @return 解密后的明文
     */
    suspend fun decryptPayloadAsync(encryptedMsg: String, nonce: String): Result<String> {
        // runCatching inside the IO block turns any throwable from decryption into Result.failure,
        // so nothing propagates to the caller.
        return withContext(Dispatchers.IO) {
            runCatching {
                // A null result becomes an IllegalStateException, which runCatching returns as a
                // failure instead of throwing.
                AppLogger.decrypt(encryptedMsg, nonce) ?: error("Failed to decrypt payload")
            }
        }
    }

    // ================================================================
    // 用户信息持久化相关（DataStore）
    // ================================================================

    /**
     * 异步加载登录状态和基本信息。
     *
     * 从 DataStore 读取登录状态、关键标识符等简单字段，
     * 将 I/O 操作转移到 IO 线程，避免阻塞主线程。
     */
    suspend fun loadLoginStateAsync(): Result<UserLoginState> {
        // Any DataStore exception, including first() finding no value, is returned as
        // Result.failure.
        return withContext(Dispatchers.IO) {
            runCatching {
                // Only isSignedIn is filled here; getLoginStateAsync adds the Room user fields.
                userPreferencesDataStore.loadLoginState()
            }
        }
    }

    // ================================================================
    // 用户信息持久化相关（Room）
    // ================================================================

    /**
     * 保存登录/注册响应中的用户信息到 Room 数据库。
     *
     * 将登录状态和基础信息（如 userId、email 等）保存到 Room。
     *
     * @param signInResponse 登录/注册响应
     * @param deviceId 设备 ID（用于在响应未返回 deviceId 时回退）
     */
    suspend fun saveSignInUser(signInResponse: SignInResponse, deviceId: String): UserEntity {
        // A missing user_id throws before anything is logged or written.
        val userId = signInResponse.userId?.toString() ?: error("sign_in response missing user_id")
        // The caller's deviceId is used only when the response has none.
        val responseDeviceId = signInResponse.deviceId?.toString() ?: deviceId
        // provider is only logged; the row-building code below reads signInResponse.provider
        // again.
        val provider = signInResponse.provider
        val responseObfuscated = signInResponse.googleObfuscatedAccountId
        // Same mask as in parseSignInResponse; a value shorter than 12 characters shows in full,
        // so "abc" logs as abc...abc(len=3).
        val responseMask = responseObfuscated?.takeIf { !it.isBlank() }
            ?.let { raw -> "${raw.take(8)}...${raw.takeLast(4)}(len=${raw.length})" }
            ?: "null"
        // Logged before any write, so it appears even when the later DataStore or Room calls fail.
        AppLogger.info(
            LogCategory.NETWORK,
            "GPAID_OBF_TRACE login_start userId=$userId provider=$provider responseObf=$responseMask",
            "UserRepo"
        )

        //将登录信息保存到用户表
        val existing = userDao.getUserById(userId)
        // On an existing row, null response fields keep the stored values. deviceId and lastLoginAt
        // are always replaced and the row becomes active again.
        val user = if (existing != null) {
            existing.copy(
                deviceId = responseDeviceId,
                provider = signInResponse.provider ?: existing.provider,
                email = signInResponse.email ?: existing.email,
                userName = signInResponse.userName ?: existing.userName,
                appleAppAccountToken = signInResponse.appleAppAccountToken ?: existing.appleAppAccountToken,
                traceId = signInResponse.traceId ?: existing.traceId,
                grantedTrialDays = signInResponse.grantedTrialDays ?: existing.grantedTrialDays,
                grantedTrialExtensionDays = signInResponse.grantedTrialExtensionDays ?: existing.grantedTrialExtensionDays,
                lastLoginAt = System.currentTimeMillis(),
                isActive = true
            )
        } else {
            // A new row takes the response fields as they are, so nulls stay null.
            UserEntity(
                id = userId,
                deviceId = responseDeviceId,
                provider = signInResponse.provider,
                email = signInResponse.email,
                userName = signInResponse.userName,
                appleAppAccountToken = signInResponse.appleAppAccountToken,
                traceId = signInResponse.traceId,
                grantedTrialDays = signInResponse.grantedTrialDays,
                grantedTrialExtensionDays = signInResponse.grantedTrialExtensionDays,
                lastLoginAt = System.currentTimeMillis(),
                isActive = true
            )
        }

        // This is written before the Room rows change, so it persists even if the later DAO calls
        // throw.
        userPreferencesDataStore.setGoogleObfuscatedAccountId(responseObfuscated)
        // It is read back so the log shows what DataStore holds, not what was sent.
        val persistedObfuscated = userPreferencesDataStore.googleObfuscatedAccountId.first()
        // Masked the same way, so a null or blank stored value logs as null.
        val persistedMask = persistedObfuscated?.takeIf { !it.isBlank() }
            ?.let { raw -> "${raw.take(8)}...${raw.takeLast(4)}(len=${raw.length})" }
            ?: "null"
        AppLogger.info(
            LogCategory.NETWORK,
            "GPAID_OBF_TRACE obf_persisted userId=$userId persistedObf=$persistedMask",
            "UserRepo"
        )

        // 先将所有用户设为非活跃，再保存当前用户
        userDao.deactivateAllUsers()
        // The insert must follow deactivateAllUsers, otherwise this user would be deactivated too
        // and no row would be active.
        userDao.insertUser(user)
        // user.isActive is true on both branches, so this always logs active=true.
        AppLogger.info(
            LogCategory.NETWORK,
            "GPAID_OBF_TRACE user_saved userId=$userId active=${user.isActive}",
            "UserRepo"
        )
        // Returns the entity as built, without re-reading it from Room; the caller gets isActive
        // true and the fresh lastLoginAt.
        return user
    }


    /**
     * 异步获取登录状态和完整用户。
     *
     * 从 DataStore 获取登录状态，如果已登录则结合 Room 获取完整用户信息，
     * 所有 I/O 都在 IO 线程执行。
     */
    suspend fun getLoginStateAsync(): Result<UserLoginState> {
        // Both the DataStore and the Room read run on Dispatchers.IO, and an exception from either
        // becomes Result.failure.
        return withContext(Dispatchers.IO) {
            runCatching {
                // The DataStore token alone decides isSignedIn; a stored token with no active Room
                // row still gives a signed-in state with null user fields.
                val basicState = userPreferencesDataStore.loadLoginState()
                // When signed out, DataStore state is returned as is and Room is not read.
                if (!basicState.isSignedIn) return@runCatching basicState

                // firstOrNull takes the active-user Flow's first value and stops collecting; null
                // means no row is active. loadLoginState fills only isSignedIn, so every user
                // field in the copy below in fact comes from this row.
                val activeUser = userDao.getActiveUser().firstOrNull()
                // DataStore values win and Room only fills their gaps. userName always comes from
                // Room, so it is null when no row is active.
                basicState.copy(
                    userId = basicState.userId ?: activeUser?.id,
                    email = basicState.email ?: activeUser?.email,
                    userName = activeUser?.userName,
                    deviceId = basicState.deviceId ?: activeUser?.deviceId,
                    traceId = basicState.traceId ?: activeUser?.traceId
                )
            }
        }
    }

    /**
     * 异步停用指定用户。
     *
     * 如果当前用户是被停用的用户，则清除 DataStore 中的登录状态。
     *
     * @param userId 要停用的用户 ID
     */
    suspend fun deactivateUserAsync(userId: String): Result<Unit> {
        // Runs on Dispatchers.IO; an exception from the DAO or DataStore becomes Result.failure.
        return withContext(Dispatchers.IO) {
            runCatching {
                // With no active user, activeUser is null, the ids never match, and only the named
                // row is deactivated while DataStore login data stays.
                val activeUser = userDao.getActiveUser().firstOrNull()
                // clearSession deactivates every row and clears DataStore login data. Otherwise
                // only the given row is changed.
                if (activeUser?.id == userId) {
                    // clearSession does not switch dispatcher itself, so here it inherits
                    // Dispatchers.IO from this block.
                    clearSession()
                }
                // Runs on both paths, so the named row is written even after clearSession handled
                // the active user.
                userDao.deactivateUser(userId)
            }
        }
    }

    /**
     * clearSession has no dispatcher switch or runCatching, so it runs on the caller's context and
     * its exceptions reach the caller.
     */
    suspend fun clearSession() {
        // Room changes first; if deactivateAllUsers throws, clearLoginData is not reached and the
        // stored token is left as it was.
        userDao.deactivateAllUsers()
        userPreferencesDataStore.clearLoginData()
    }

    /**
     * 刷新用户信息并写入 Room 数据库。
     */
    suspend fun updateFromProfileAsync(request: SignInRequest): Result<UserEntity> {
        // Sign-in and save both run on Dispatchers.IO; getOrThrow rethrows a failed sign-in inside
        // runCatching, so it becomes this method's failure and saveSignInUser is never called.
        return withContext(Dispatchers.IO) {
            runCatching {
                // The profile comes back from the sign-in endpoint, the only one taking a SignInRequest.
                val response = signIn(request).getOrThrow()
                // request.deviceUuid is the fallback when the profile response has no deviceId.
                saveSignInUser(response, request.deviceUuid)
            }
        }
    }

    // ================================================================
    // 服务端账号操作
    // ================================================================

    /** POST /api/sign_in; the caller saves the returned tokens and user. */
    suspend fun signIn(request: SignInRequest): Result<SignInResponse> = SignInCall(request, this)()

    /** POST /api/email/send_code with scene "sign_in". */
    suspend fun sendLoginCode(email: String): Result<Unit> = SendEmailCodeCall(email, this).execute()

    /** POST /api/change_device: push token, app version and language of this device. */
    suspend fun changeDevice(pushToken: String?, language: String?): Result<Unit> =
        ChangeDeviceCall(pushToken, language, this)()

    /** POST /api/delete_user, then the local session is cleared. */
    suspend fun deleteAccount(): Result<Unit> = DeleteUserCoroutine(this)()

    /** POST /api/logout, then the local session is cleared even if the server call failed. */
    suspend fun logout(): Result<Unit> = LogoutSuspendLambda(this).invoke()

    /** Clears the local session only. */
    suspend fun logoutLocal() = LogoutLocalSuspendLambda(this).invoke()

    /**
     * 更新当前活跃用户的名称。
     *
     * @param userName 新的用户昵称
     */
    suspend fun updateUserName(userName: String?) {
        // A null name returns first, so the trim below always has a string.
        if (userName == null) return
        // Null, empty or whitespace-only names are ignored. "  Ann " is stored as "Ann".
        val normalized = userName.trim().takeIf { it.isNotEmpty() } ?: return
        // Nothing is written when no user is active or the name is unchanged.
        val activeUser = userDao.getActiveUser().firstOrNull() ?: return
        // Compares the trimmed name: with "Ann" stored, " Ann " writes nothing.
        if (activeUser.userName == normalized) return
        // copy keeps every other column, including isActive, so the row stays the active one.
        val onlyName = activeUser.copy(userName = normalized)
        // Only userName changes, and lastLoginAt keeps its old value.
        userDao.updateUser(onlyName)
    }
}
