/*
 * Pairs a language code with display names and a support flag, defaulting to supported.
 */
package com.belnelix.app.data.model

data class Language(
    val code: String,
    val displayName: String,
    val displayNameChinese: String,
    val displayNameJapanese: String = "",
    val isSupported: Boolean = true
)
