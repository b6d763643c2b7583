/*
 * Gson model of one published app release, with its identity, APK file details, download URL,
 * timestamps kept as raw strings and any delta patches.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson leaves absent
 * keys at those defaults; deltaUpdates becomes empty when its key is missing.
 */
data class AppVersionInfo(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("version_code") val versionCode: Long? = null,
    @SerializedName("file_name") val fileName: String? = null,
    @SerializedName("file_size") val fileSize: Long? = null,
    @SerializedName("sha256") val sha256: String? = null,
    @SerializedName("release_notes") val releaseNotes: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("published_at") val publishedAt: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("delta_updates") val deltaUpdates: List<AppDeltaUpdateInfo> = emptyList()
)
