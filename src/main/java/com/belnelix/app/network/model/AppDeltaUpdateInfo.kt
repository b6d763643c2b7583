/*
 * Gson model of one patch that turns an installed APK into a newer one, with both version codes,
 * the SHA-256 digests and the patch download.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must check each one before fetching or applying a patch.
 */
data class AppDeltaUpdateInfo(
    @SerializedName("source_version_code") val sourceVersionCode: Long? = null,
    @SerializedName("target_version_code") val targetVersionCode: Long? = null,
    @SerializedName("source_apk_sha256") val sourceApkSha256: String? = null,
    @SerializedName("target_apk_sha256") val targetApkSha256: String? = null,
    @SerializedName("patch_url") val patchUrl: String? = null,
    @SerializedName("patch_size") val patchSize: Long? = null,
    @SerializedName("patch_sha256") val patchSha256: String? = null,
    @SerializedName("diff_algorithm") val diffAlgorithm: String? = null
)
