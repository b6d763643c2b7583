/*
 * Gets a user's identity bindings from the server, decrypts them and caches them locally, both as
 * per-identity rows and as a JSON snapshot. The two public suspend methods switch to the IO
 * dispatcher and hand off to helper objects that receive this repository. Those helpers reach its
 * internal DAOs, Gson instance and parse and cache methods through it. Server bodies arrive in a
 * nonce/msg envelope, and both parse methods decrypt it before Gson maps the plaintext.
 * buildIdentitiesResponse can rebuild a response without the network, from cached rows or from the
 * active user.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.data.local.database.UserIdentityDao
import com.belnelix.app.data.local.database.UserIdentityEntity
import com.belnelix.app.data.local.database.UserIdentitySnapshotDao
import com.belnelix.app.data.local.database.UserIdentitySnapshotEntity
import com.belnelix.app.network.api.UserApiService
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import com.belnelix.app.network.model.IdentityItem
import com.belnelix.app.network.model.VerifyPreviewResponse
import com.google.gson.Gson
import com.google.gson.JsonParser
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import com.belnelix.app.logging.LogCategory
import app.core.ErrorBodyParser
import com.belnelix.app.logging.AppLogger

/**
 * 用户身份仓库 — 管理身份绑定的获取与缓存
 */
class UserIdentityRepository @Inject constructor(
    internal val apiService: UserApiService,
    internal val identityDao: UserIdentityDao,
    internal val snapshotDao: UserIdentitySnapshotDao,
    internal val userStore: UserRepository
) {
    /**
     * One Gson instance serves both parsers and the snapshot writer, so parsed responses and
     * stored snapshot JSON use the same default field mapping.
     */
    internal val gson = Gson()

    /**
     * Null until a call succeeds; a failed load leaves it as it was.
     */
    internal val _state = MutableStateFlow<IdentitiesResponse?>(null)
    /**
     * This is a read-only view for observers. Writes go through _state, which is internal.
     */
    val state: StateFlow<IdentitiesResponse?> = _state.asStateFlow()

    /** POST /api/identities: publishes, caches and updates the user's name. */
    suspend fun fetchIdentities(): Result<IdentitiesResponse> = withContext(Dispatchers.IO) {
        // The whole fetch runs inside a helper built around this repository. withContext keeps
        // that work on the IO dispatcher rather than the caller's thread.
        FetchIdentitiesSuspendLambda(this@UserIdentityRepository).invoke()
    }

    /** The cached snapshot, else the cached identity rows of [userId]. */
    suspend fun loadCachedIdentities(userId: String): Result<IdentitiesResponse?> = withContext(Dispatchers.IO) {
        // The cache lookup for userId is delegated in the same way, also on the IO dispatcher.
        LoadCachedIdentitiesAction(this@UserIdentityRepository, userId).execute()
    }

    /**
     * 由本地缓存的身份绑定（或当前用户信息）组装身份列表；userId 非数字或无身份时返回 null
     */
    internal fun buildIdentitiesResponse(
        userId: String,
        cachedIdentities: List<UserIdentityEntity>,
        activeUser: UserEntity?
    ): IdentitiesResponse? {
        // A non-numeric id such as "abc" returns null before any list is built, because
        // IdentitiesResponse carries the id as a Long.
        val numericUserId = userId.toLongOrNull() ?: return null

        // Cached rows take priority. If even one row exists, activeUser only supplies the userName
        // and the primaryEmail fallback.
        val identities = if (cachedIdentities.isNotEmpty()) {
            cachedIdentities.map { entity ->
                IdentityItem(
                    entity.provider,
                    entity.providerUid,
                    entity.providerEmail,
                    entity.providerUserName,
                    entity.isVerified,
                    entity.isPrimaryEmail
                )
            }
        } else if (activeUser != null) {
            // Example: provider "email" with a blank email and traceId "t1" yields one identity
            // with providerUid "t1" and isPrimaryEmail true.
            val provider = activeUser.provider?.takeUnless { it.isBlank() }
            // An active user whose provider is null or blank yields no identity, so the method
            // returns null below.
            if (provider != null) {
                // 优先使用邮箱，其次 traceId，最后用户 id 作为 providerUid
                val providerUid = activeUser.email?.takeUnless { it.isBlank() }
                    ?: activeUser.traceId?.takeUnless { it.isBlank() }
                    ?: activeUser.id
                // The identity built from the active user is always marked verified. It is marked
                // primary-email only when the provider is exactly "email".
                listOf(
                    IdentityItem(
                        provider,
                        providerUid,
                        activeUser.email,
                        activeUser.userName,
                        true,
                        provider == "email"
                    )
                )
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }

        if (identities.isEmpty()) return null

        // The email comes from the first cached row flagged primary. If that row's value is null,
        // or there is no such row, it falls back to the active user's email, and it is null when
        // neither exists.
        val primaryEmail = cachedIdentities.firstOrNull { it.isPrimaryEmail }?.primaryEmail
            ?: activeUser?.email

        // The final count is the size of the list built here.
        return IdentitiesResponse(numericUserId, activeUser?.userName, primaryEmail, identities, identities.size)
    }

    internal fun parseVerifyPreviewResponse(rawBody: String): VerifyPreviewResponse? {
        // Precondition: the body must be a JSON object. Its nonce and msg fields are read as
        // strings only after the error check.
        val jsonObject = JsonParser.parseString(rawBody).asJsonObject
        ErrorBodyParser.checkForError(jsonObject)

        val nonceB64 = jsonObject.get("nonce").asString
        val encryptedMsg = jsonObject.get("msg").asString

        // A null decryption result is turned into an exception, so this method never returns null
        // because of decryption.
        val decryptedJson = AppLogger.decrypt(encryptedMsg, nonceB64)
            ?: throw Exception("响应解密失败")

        // Only the plaintext length is logged, not its content.
        AppLogger.info(LogCategory.NETWORK, "解密 parseVerifyPreviewResponse: ${decryptedJson.length} chars", "parseVerifyPreviewResponse")
        return gson.fromJson(decryptedJson, VerifyPreviewResponse::class.java)
    }

    internal suspend fun cacheIdentities(response: IdentitiesResponse) {
        // Only the first emission of the active-user flow is taken, so this reads the current user
        // once instead of observing it.
        val activeUser = userStore.userDao.getActiveUser().firstOrNull()
        // Example: with no active user and server userId 42, rows and snapshot are stored under
        // "42".
        val effectiveUserId = activeUser?.id ?: response.userId.toString()

        // Every row carries the response-level primaryEmail, which buildIdentitiesResponse reads
        // back from the first primary row.
        val entities = response.identities.map { item ->
            UserIdentityEntity(
                userId = effectiveUserId,
                provider = item.provider,
                providerUid = item.providerUid,
                providerEmail = item.providerEmail,
                providerUserName = item.providerUserName,
                isVerified = item.isVerified,
                isPrimaryEmail = item.isPrimaryEmail,
                primaryEmail = response.primaryEmail,
                updatedAt = System.currentTimeMillis()
            )
        }

        identityDao.replaceAll(effectiveUserId, entities)

        // The snapshot id matches the storage key when that key is numeric. A non-numeric active
        // id such as "u-7" keeps the server's userId instead.
        val canonicalResponse = response.copy(userId = effectiveUserId.toLongOrNull() ?: response.userId)
        val snapshot = UserIdentitySnapshotEntity(
            userId = effectiveUserId,
            payloadJson = gson.toJson(canonicalResponse),
            updatedAt = System.currentTimeMillis()
        )
        // Rows are written before the snapshot, under the same key, each stamped with the time of
        // writing.
        snapshotDao.insertOrReplace(snapshot)
    }

    /**
     * This uses the same nonce/msg envelope as parseVerifyPreviewResponse, but a failed decryption
     * throws instead of yielding null.
     */
    internal fun parseIdentitiesResponse(rawBody: String): IdentitiesResponse {
        val jsonObject = JsonParser.parseString(rawBody).asJsonObject
        ErrorBodyParser.checkForError(jsonObject)

        val nonceB64 = jsonObject.get("nonce").asString
        val encryptedMsg = jsonObject.get("msg").asString

        // The envelope steps are the same as in parseVerifyPreviewResponse: check, read nonce and
        // msg, decrypt, then log the length only.
        val decryptedJson = AppLogger.decrypt(encryptedMsg, nonceB64)
            ?: throw Exception("identities 响应解密失败")

        AppLogger.info(LogCategory.NETWORK, "解密 parseIdentitiesResponse: ${decryptedJson.length} chars", "parseIdentitiesResponse")
        return gson.fromJson(decryptedJson, IdentitiesResponse::class.java)
    }

}
