/*
 * Checks a merged APK before it is used and throws IllegalStateException on the first failed
 * check. The file must exist and be non-empty, and its SHA-256 must exactly match the expected
 * value. It must also parse as a package with this app's package name and have the same set of
 * signing-certificate digests as the installed app. The PackageManager calls choose their overload
 * and flags by API level. Both packages go through signingCertificateDigests so the two sets are
 * comparable.
 */
package com.belnelix.app.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.security.MessageDigest
import javax.inject.Inject
import com.google.common.hash.Hashing
import com.google.common.io.Files

class MergedApkVerifier @Inject constructor(
    @ApplicationContext val context: Context
) {
    /**
     * Returns normally only when every check passes. The cheap file and hash checks run before any
     * package parsing.
     */
    fun verifyMergedApk(apkFile: File, expectedSha256: String) {
        if (!apkFile.exists() || !apkFile.isFile || apkFile.length() <= 0L) {
            throw IllegalStateException("Merged APK is missing or empty")
        }

        // This is an exact string match, so expectedSha256 must use the same case and format that
        // the lowercase hex SHA-256 gives.
        if (Files.asByteSource(apkFile).hash(Hashing.sha256()).toString() != expectedSha256) {
            throw IllegalStateException("Merged APK sha256 mismatch")
        }

        val packageManager = context.packageManager
        // runCatching turns a thrown parse error into null, so an exception and a null result both
        // end in the same "Failed to parse" error.
        val archivePackage = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageArchiveInfo(
                    apkFile.absolutePath,
                    PackageManager.PackageInfoFlags.of(
                        PackageManager.GET_SIGNING_CERTIFICATES.toLong()
                    )
                )
            } else {
                // Below API 33 the int-flag overload is used. API 28–32 still request signing
                // certificates, while older levels request GET_SIGNATURES, the field
                // signingCertificateDigests reads there.
                @Suppress("DEPRECATION")
                packageManager.getPackageArchiveInfo(
                    apkFile.absolutePath,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
                )
            }
        }.getOrNull()

        if (archivePackage == null) {
            throw IllegalStateException("Failed to parse merged APK package info")
        }

        // The running app's own package info is loaded with the same flag choice, so its signers
        // are read from the same field as the archive's.
        val installedPackage = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(
                        PackageManager.GET_SIGNING_CERTIFICATES.toLong()
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(
                    context.packageName,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES
                )
            }
        }.getOrNull()

        if (installedPackage == null) {
            throw IllegalStateException("Failed to load installed package info")
        }

        if (archivePackage.packageName != context.packageName) {
            throw IllegalStateException("Merged APK package name mismatch")
        }

        val archiveSha256 = archivePackage.signingCertificateDigests()
        val installedSha256 = installedPackage.signingCertificateDigests()
        // Empty sets are rejected so that two unreadable signer lists cannot compare equal and
        // pass.
        if (archiveSha256.isEmpty() || installedSha256.isEmpty()) {
            throw IllegalStateException("Unable to read APK signing certificates")
        }
        // Set equality ignores order and collapses duplicates, but every signer digest on one side
        // must appear on the other.
        if (archiveSha256 != installedSha256) {
            throw IllegalStateException("Merged APK signing certificate mismatch")
        }
    }

    private companion object {
        /**
         * Hashes each signer's encoded certificate bytes with SHA-256 into lowercase hex. API 28+
         * reads signingInfo.apkContentsSigners and older levels read signatures. A missing list
         * gives an empty set.
         */
        fun PackageInfo.signingCertificateDigests(): Set<String> {
            val signatures: List<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signingInfo?.apkContentsSigners?.toList().orEmpty()
            } else {
                @Suppress("DEPRECATION")
                this.signatures?.toList().orEmpty()
            }
            // The "%02x" format on a Byte gives two unsigned digits, e.g. byte -1 becomes "ff" and
            // 10 becomes "0a".
            return signatures.map { signature ->
                MessageDigest.getInstance("SHA-256")
                    .digest(signature.toByteArray())
                    .joinToString("") { byte -> "%02x".format(byte) }
            }.toSet()
        }
    }
}
