/*
 * Describes one download: its kind, its URL, optional hash and size checks, and optional
 * full-package URL, hash and size kept as fallback values.
 */
package com.belnelix.app.update

data class UpdateDownloadRequest(
    val kind: UpdateType,
    val downloadUrl: String,
    val expectedSha256: String? = null,
    val expectedSize: Long? = null,
    val fallbackFullDownloadUrl: String? = null,
    val fallbackFullExpectedSha256: String? = null,
    val fallbackFullExpectedSize: Long? = null
)
