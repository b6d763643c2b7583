/*
 * Translates text between two language codes and manages downloadable language models. translate,
 * download and delete report failure through Result. getTranslator returns a nullable Translator
 * and is the only call that does not suspend.
 */
package com.belnelix.app.translation

import com.google.mlkit.nl.translate.Translator

/**
 * On-device translation source behind TranslationManager (MlKitTranslator implements it).
 */
interface TranslationObserver {
    suspend fun translate(text: String, source: String, target: String): Result<String>

    suspend fun downloadLanguageModel(language: String, wifiOnly: Boolean): Result<Unit>

    suspend fun isLanguageModelDownloaded(language: String): Boolean

    suspend fun deleteLanguageModel(language: String): Result<Unit>

    suspend fun getDownloadedLanguages(): List<String>

    fun getTranslator(source: String, target: String): Translator?
}
