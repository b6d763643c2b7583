/*
 * Wraps ML Kit on-device translation behind TranslationObserver: it maps app language codes to ML
 * Kit codes, manages downloadable language models, and serves cached Translator clients. Every
 * public operation first passes its language strings through normalizeLanguageCode, and an
 * unrecognized code short-circuits to null, false or a failure Result. translate relies on
 * getTranslator and isLanguageModelDownloaded, and that in turn relies on getDownloadedLanguages.
 * Exceptions from ML Kit tasks are logged and turned into Result failures or fallback values, not
 * rethrown. deleteLanguageModel also evicts cached Translators, so the cache and the downloaded
 * models stay in step.
 */
package com.belnelix.app.translation

import com.belnelix.app.logging.AppLogger
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.TranslateRemoteModel
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

/**
 * ML Kit 翻译处理器
 * 实现TranslationObserver接口，提供翻译功能
 */
class MlKitTranslator @Inject constructor() : TranslationObserver {
    
    /**
     * Shared manager used for every download, delete and downloaded-model query.
     */
    private val remoteModelManager = RemoteModelManager.getInstance()
    /**
     * Keys are normalized ML Kit codes joined as "source->target", so aliases such as zh-cn and
     * zh-tw resolve to the same entry and one Translator; entries are added in getTranslator and
     * removed only in deleteLanguageModel.
     */
    private val translatorCache = mutableMapOf<String, Translator>()
    
    /**
     * Order matters: an unsupported pair fails before any model lookup, then both models must be
     * present before ML Kit is asked to translate; any exception along the way becomes
     * TranslationFailed carrying the cause.
     */
    override suspend fun translate(text: String, source: String, target: String): Result<String> {
        return try {
            // 获取translator并检查可用性
            val translator = getTranslator(source, target)
                ?: return Result.failure(
                    TranslationException.TranslationFailed("不支持的语言: $source -> $target", null)
                )
            
            // 检查模型是否已下载
            val sourceAvailable = isLanguageModelDownloaded(source)
            // Each check queries the downloaded model list separately, so one call to translate
            // lists the models twice.
            val targetAvailable = isLanguageModelDownloaded(target)
            
            if (!sourceAvailable || !targetAvailable) {
                // When both models are missing only the source is reported, e.g. ja->ko with
                // neither downloaded yields ModelNotDownloaded("ja").
                val missingLanguage = if (!sourceAvailable) source else target
                return Result.failure(
                    TranslationException.ModelNotDownloaded(missingLanguage)
                )
            }
            
            // await suspends the coroutine until the ML Kit Task completes, and a failed Task
            // throws into the catch below.
            val result = translator.translate(text).await()
            Result.success(result)
        } catch (e: Exception) {
            AppLogger.e("翻译失败: ${e.message}", LogCategory.APP, "MLKitTranslator", throwable = e)
            Result.failure(TranslationException.TranslationFailed("翻译失败: ${e.message}", e))
        }
    }
    
    /**
     * An unrecognized code fails with ModelDownloadFailed and a null cause, with nothing
     * downloaded; with wifiOnly=false the conditions carry no requirement.
     */
    override suspend fun downloadLanguageModel(language: String, wifiOnly: Boolean): Result<Unit> {
        return try {
            val mlKitCode = normalizeLanguageCode(language)
                ?: return Result.failure(
                    TranslationException.ModelDownloadFailed(language, null)
                )
            
            val model = TranslateRemoteModel.Builder(mlKitCode).build()
            
            val conditions = if (wifiOnly) {
                DownloadConditions.Builder()
                    .requireWifi()
                    .build()
            } else {
                DownloadConditions.Builder().build()
            }
            
            // Suspends until the download finishes; a failure surfaces as an exception and is
            // reported as ModelDownloadFailed with that exception.
            remoteModelManager.download(model, conditions).await()
            AppLogger.i(LogCategory.APP, "语言包下载成功: $language", "MLKitTranslator")
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e("语言包下载失败: ${e.message}", LogCategory.APP, "MLKitTranslator", throwable = e)
            Result.failure(
                TranslationException.ModelDownloadFailed(language, e)
            )
        }
    }
    
    /**
     * A lookup failure already yields an empty list from getDownloadedLanguages, so errors end up
     * as false rather than propagating.
     */
    override suspend fun isLanguageModelDownloaded(language: String): Boolean {
        return try {
            val mlKitCode = normalizeLanguageCode(language) ?: return false
            getDownloadedLanguages().contains(mlKitCode)
        } catch (e: Exception) {
            AppLogger.e("检查语言包状态失败: ${e.message}", LogCategory.APP, "MLKitTranslator", throwable = e)
            false
        }
    }
    
    /**
     * Both an unrecognized code and a failed deletion are reported as ModelDownloadFailed.
     */
    override suspend fun deleteLanguageModel(language: String): Result<Unit> {
        return try {
            val mlKitCode = normalizeLanguageCode(language)
                ?: return Result.failure(
                    TranslationException.ModelDownloadFailed(language, null)
                )
            
            val model = TranslateRemoteModel.Builder(mlKitCode).build()
            // Once deletion completes, cached Translators whose key starts or ends with the code
            // are evicted, e.g. deleting ja removes "ja->en" and "en->ja"; filter builds a
            // separate list first, so removal does not modify the key set while iterating it.
            remoteModelManager.deleteDownloadedModel(model).await()
            
            // 清除相关缓存
            translatorCache.keys
                .filter { it.startsWith(mlKitCode) || it.endsWith(mlKitCode) }
                .forEach { translatorCache.remove(it) }
            
            AppLogger.i(LogCategory.APP, "语言包删除成功: $language", "MLKitTranslator")
            Result.success(Unit)
        } catch (e: Exception) {
            AppLogger.e("语言包删除失败: ${e.message}", LogCategory.APP, "MLKitTranslator", throwable = e)
            Result.failure(
                TranslationException.ModelDownloadFailed(language, e)
            )
        }
    }
    
    override suspend fun getDownloadedLanguages(): List<String> {
        return try {
            // The language of each model is an ML Kit code, which is what
            // isLanguageModelDownloaded compares against after normalizing.
            val models = remoteModelManager.getDownloadedModels(TranslateRemoteModel::class.java).await()
            models.map { it.language }
        } catch (e: Exception) {
            AppLogger.e("获取已下载语言包失败: ${e.message}", LogCategory.APP, "MLKitTranslator", throwable = e)
            emptyList()
        }
    }
    
    /**
     * Returns null if either side is unrecognized, and it neither checks nor triggers model
     * downloads; getOrPut creates a client only on the first request for a given pair.
     */
    override fun getTranslator(source: String, target: String): Translator? {
        val sourceCode = normalizeLanguageCode(source) ?: return null
        val targetCode = normalizeLanguageCode(target) ?: return null
        
        val cacheKey = "$sourceCode->$targetCode"
        
        return translatorCache.getOrPut(cacheKey) {
            val options = TranslatorOptions.Builder()
                .setSourceLanguage(sourceCode)
                .setTargetLanguage(targetCode)
                .build()
            
            Translation.getClient(options)
        }
    }
    
    /**
     * 标准化语言代码
     */
    private fun normalizeLanguageCode(language: String): String? {
        // Input is lowercased to match the lowercase constants, e.g. "ZH-TW" hits the Chinese
        // branch; the five Chinese aliases all collapse to TranslateLanguage.CHINESE, so
        // simplified and traditional share one model. The fallback passes the original,
        // un-lowercased string to fromLanguageTag, and a null result is logged as a warning.
        return when (language.lowercase()) {
            ENGLISH -> TranslateLanguage.ENGLISH
            CHINESE_SIMPLIFIED, CHINESE_TRADITIONAL, CHINESE, CHINESE_CN, CHINESE_TW -> TranslateLanguage.CHINESE
            JAPANESE -> TranslateLanguage.JAPANESE
            KOREAN -> TranslateLanguage.KOREAN
            FRENCH -> TranslateLanguage.FRENCH
            GERMAN -> TranslateLanguage.GERMAN
            SPANISH -> TranslateLanguage.SPANISH
            ITALIAN -> TranslateLanguage.ITALIAN
            RUSSIAN -> TranslateLanguage.RUSSIAN
            PORTUGUESE -> TranslateLanguage.PORTUGUESE
            DUTCH -> TranslateLanguage.DUTCH
            POLISH -> TranslateLanguage.POLISH
            TURKISH -> TranslateLanguage.TURKISH
            ARABIC -> TranslateLanguage.ARABIC
            HINDI -> TranslateLanguage.HINDI
            INDONESIAN -> TranslateLanguage.INDONESIAN
            MALAY -> TranslateLanguage.MALAY
            THAI -> TranslateLanguage.THAI
            VIETNAMESE -> TranslateLanguage.VIETNAMESE
            else -> {
                // 使用TranslateLanguage.fromLanguageTag进行转换
                TranslateLanguage.fromLanguageTag(language) ?: run {
                    AppLogger.w("不支持的语言代码: $language", LogCategory.APP, "MLKitTranslator")
                    null
                }
            }
        }
    }

    /**
     * Kept lowercase because they are compared against the lowercased input in
     * normalizeLanguageCode.
     */
    companion object {
        private const val ENGLISH = "en"
        private const val CHINESE_SIMPLIFIED = "zh-hans"
        private const val CHINESE_TRADITIONAL = "zh-hant"
        private const val CHINESE = "zh"
        private const val CHINESE_CN = "zh-cn"
        private const val CHINESE_TW = "zh-tw"
        private const val JAPANESE = "ja"
        private const val KOREAN = "ko"
        private const val FRENCH = "fr"
        private const val GERMAN = "de"
        private const val SPANISH = "es"
        private const val ITALIAN = "it"
        private const val RUSSIAN = "ru"
        private const val PORTUGUESE = "pt"
        private const val DUTCH = "nl"
        private const val POLISH = "pl"
        private const val TURKISH = "tr"
        private const val ARABIC = "ar"
        private const val HINDI = "hi"
        private const val INDONESIAN = "id"
        private const val MALAY = "ms"
        private const val THAI = "th"
        private const val VIETNAMESE = "vi"
    }
}
