package com.belnelix.app.service.summary

import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.SummaryTemplateTranslationCacheEntity
import com.belnelix.app.data.model.resolveLocalizedText
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.SummaryTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.locale.LanguageUtil
import com.belnelix.app.logging.LogCategory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.belnelix.app.logging.AppLogger
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import javax.inject.Inject

/**
 * Assembles the system + user prompts from a [SummaryTemplateEntity] by injecting
 * the actual text content (transcript, industry name, event date, etc.) into the
 * **content** placeholders within `systemPrompt` / `userPrompt`.
 *
 * **Content placeholders** that are supported:
 *   {{transcript}}          — the transcript text
 *   {{output_format}}       — output template (user custom takes priority over the built-in template)
 *   {{output_language}}     — display name of the audio language
 *   {{industry}}            — industry name of the template
 *   {{duration_minutes}}    — recording duration in minutes
 *   {{event_date}}          — event date
 *
 * ## Output Template Translation & Caching
 * The output template is translated into the audio language via the cloud AI API
 * and cached in the translation cache. Cache is invalidated when the source
 * template content changes (SHA-256 fingerprint).
 */
class PromptAssembler @Inject constructor(
    private val repository: SummaryTemplateRepository,
    private val translator: CloudSummaryRepository
) {

    companion object {
        /**
         * Replaces every occurrence of each token, and tokens it does not know are left as they
         * are. For example, "{{industry}}/{{industry}}" with industry "Law" becomes "Law/Law".
         */
        fun fillPlaceholders(
                template: String,
                transcript: String,
                outputFormat: String,
                outputLanguage: String,
                industry: String,
                durationMinutes: String,
                eventDate: String
        ): String {
            var result = template
            // The transcript goes in first, so any later token written inside the transcript text
            // (such as "{{event_date}}") is also replaced by the steps below. Reordering these
            // calls changes that.
            result = result.replace("{{transcript}}", transcript)
            result = result.replace("{{output_format}}", outputFormat)
            result = result.replace("{{output_language}}", outputLanguage)
            result = result.replace("{{industry}}", industry)
            result = result.replace("{{duration_minutes}}", durationMinutes)
            result = result.replace("{{event_date}}", eventDate)
            return result
        }
    }

    /**
     * Build the final prompts from a template entity + transcript + audio language + locale.
     *
     * @param entity The summary template entity.
     * @param transcript The transcript text.
     * @param audioLanguage Audio language code.
     * @param locale Locale code for resolving localized fields.
     * @param durationMinutes Recording duration in minutes.
     * @param eventDate Event date string.
     */
    suspend fun buildPrompts(
            entity: SummaryTemplateEntity,
            transcript: String,
            audioLanguage: String,
            locale: String,
            durationMinutes: Long,
            eventDate: String
    ): AssembledPrompt {
        // --- Resolve output language ---
        val langInfo = LanguageUtil.findLanguageByCode(audioLanguage)
        // An unknown code is used as-is, so "xx" yields "xx".
        val outputLanguage =
                langInfo?.displayName
                        ?: audioLanguage

        // --- Resolve industry name (locale-aware with cascade) ---
        val industryName =
                entity.industryLocalized.resolveLocalizedText(locale)
                        ?: entity.industryLocalized.values.firstOrNull { !it.isBlank() }
                                ?: ""

        // --- Resolve output template (custom overrides built-in) ---
        val outputTemplate = getOutputTemplate(entity, audioLanguage, locale)

        // --- Build durationMinutes string ---
        val durationStr = durationMinutes.toString()

        // --- Substitute placeholders in system prompt ---
        var systemPrompt =
                fillPlaceholders(
                        template = entity.systemPrompt,
                        transcript = transcript,
                        outputFormat = outputTemplate,
                        outputLanguage = outputLanguage,
                        industry = industryName,
                        durationMinutes = durationStr,
                        eventDate = eventDate
                )

        // --- Substitute placeholders in user prompt ---
        var userPrompt =
                fillPlaceholders(
                        template = entity.userPrompt,
                        transcript = transcript,
                        outputFormat = outputTemplate,
                        outputLanguage = outputLanguage,
                        industry = industryName,
                        durationMinutes = durationStr,
                        eventDate = eventDate
                )

        // Both prompts get the same values, and the output template is translated only once per
        // call.
        return AssembledPrompt(systemPrompt, userPrompt)
    }

    /**
     * Get the output template for the prompt, translated into the audio language.
     * Cache is invalidated when source content changes (SHA-256 fingerprint comparison).
     *
     * 1. Determine source content: custom template or built-in template
     * 2. Compute SHA-256 fingerprint of source content
     * 3. Query translation cache → if hit and fingerprint matches, return
     * 4. Cache miss or stale → call cloud LLM to translate → write cache → return
     * 5. If cloud translation fails → throw exception (no fallback)
     */
    private suspend fun getOutputTemplate(
            entity: SummaryTemplateEntity,
            audioLanguage: String,
            locale: String
    ): String {
        // Step 1: Determine source content
        val original = entity.customOutputTemplate
        val source: String
        // A custom template wins only when non-blank, so whitespace-only counts as absent.
        if (!original.isNullOrBlank()) {
            // User-provided custom template
            source = original
        } else {
            // Locale-matched built-in template, else the first non-blank one
            val matched = entity.builtInOutputTemplates.resolveLocalizedText(locale)
                ?: entity.builtInOutputTemplates.values.firstOrNull { !it.isBlank() }
                ?: ""
            // This can be empty when no built-in template is non-blank. The empty string is still
            // fingerprinted and sent for translation.
            source = matched
        }

        // Step 2: Compute fingerprint of source content
        val fingerprint = MessageDigest.getInstance("SHA-256")
            .digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { b -> "%02x".format(b) }

        // Step 3: Check translation cache
        val dao = repository.templateDao
        // The cache key is template id plus audio language, not locale. A locale change that picks
        // a different built-in source changes the fingerprint, so the entry is retranslated.
        val cached = dao.getTranslationCache(entity.id, audioLanguage)
        // A fingerprint mismatch is handled exactly like a miss.
        if (cached != null && cached.sourceFingerprint == fingerprint) {
            AppLogger.logInfo(
                    LogCategory.TRANSCRIPTION,
                    "翻译缓存命中: templateId=${entity.id}, audioLanguage=$audioLanguage",
                    "PromptAssembler"
            )
            return cached.translatedOutputTemplate
        }

        // Step 4: Cache miss or stale → call cloud LLM
        AppLogger.logInfo(
                LogCategory.TRANSCRIPTION,
                "翻译缓存未命中，调用云 AI 翻译: templateId=${entity.id}, audioLanguage=$audioLanguage",
                "PromptAssembler"
        )

        val translated: String
        try {
            // The prompt load, the network call and decryption all run on the IO dispatcher.
            translated = withContext(Dispatchers.IO) {
                // Step 4a: Load translation prompt (cached)
                val translationPrompt = BuiltInTemplates.cachedTranslationPrompt
                        ?: synchronized(BuiltInTemplates.INSTANCE) {
                            // This is re-read inside the lock, so callers that both saw null load
                            // the prompt only once.
                            BuiltInTemplates.cachedTranslationPrompt
                                    ?: BuiltInTemplates.loadTranslationPrompt(
                                                    translator.context.applicationContext
                                            ).also {
                                                BuiltInTemplates.cachedTranslationPrompt = it
                                            }
                        }

                // Step 4b: Resolve target language display name from audioLanguage code
                val langInfo = LanguageUtil.findLanguageByCode(audioLanguage)
                // {{target_language}} is replaced before {{template}}, so such tokens inside the
                // source text stay literal.
                val targetLanguage = langInfo?.displayName ?: audioLanguage

                // Step 4c: Build user prompt
                val userPrompt = translationPrompt.userPrompt
                        .replace("{{target_language}}", targetLanguage)
                        .replace("{{template}}", source)

                // Step 4d: Build request params
                val requestParams = TranslationRequestParams(
                    system_prompt = translationPrompt.systemPrompt,
                    user_prompt = userPrompt,
                    quota_mode = 1
                )

                // Step 4e: Serialize and encrypt
                val paramsJson = translator.gson.toJson(requestParams)
                // A new key is made per request, and the same key is passed with the body to
                // summarize.
                val aesKey = AppLogger.generateKey()
                // A null result from encrypt becomes a TranslationException.
                val encryptedBody = AppLogger.encrypt(paramsJson, aesKey)
                        ?: throw TranslationException("翻译请求加密失败")

                // The encrypted body is sent as plain text.
                val requestBody = encryptedBody.toRequestBody("text/plain".toMediaType())

                // Step 4f: Call translation API
                val response = translator.apiService.summarize(aesKey, requestBody)
                // Any non-2xx response throws with its HTTP code.
                if (!response.isSuccessful) {
                    throw TranslationException("翻译 API 请求失败: ${response.code()}")
                }

                val body = response.body()
                        ?: throw TranslationException("翻译响应体为空")

                // Step 4g: Check error
                if (body.status == "error") {
                    // A missing or blank display_type defaults to "toast". A missing error becomes
                    // "" and a missing err_code becomes 0.
                    val displayType = body.display_type
                            ?.takeIf { !it.isBlank() } ?: "toast"
                    throw ApiException(
                            message = body.error ?: "",
                            errCode = body.err_code ?: 0,
                            displayType = displayType,
                            title = body.title
                    )
                }

                // Step 4h: Decrypt response
                val decryptedJson = AppLogger.decrypt(
                        encryptedData = body.msg,
                        nonceBase64 = body.nonce
                )
                // Decryption uses the nonce returned by the server, and a null result aborts.
                if (decryptedJson == null) {
                    throw TranslationException("翻译响应解密失败")
                }

                // Step 4i: Parse response
                val responseData = try {
                    // Only the message of a parse failure is carried into the
                    // TranslationException.
                    translator.gson.fromJson(decryptedJson, TranslationResponseData::class.java)
                } catch (e: Exception) {
                    throw TranslationException("解析翻译响应 JSON 失败: ${e.message}")
                }

                // A null output_text throws. An empty string is returned and cached.
                val outputText = responseData.output_text
                        ?: throw TranslationException("翻译响应中缺少 output_text 字段")

                // Only the first 60 characters are logged.
                AppLogger.logInfo(
                        LogCategory.TRANSCRIPTION,
                        "输出模板翻译完成: ${outputText.take(60)}...",
                        "OutputTemplateTranslator"
                )
                outputText
            }
        } catch (e: CancellationException) {
            // This must come before the generic catch, since CancellationException is an
            // Exception. Cancellation propagates without being logged as a failure.
            throw e
        } catch (e: Exception) {
            // Nothing is written to the cache on failure, so the next call retries the
            // translation.
            AppLogger.logError("输出模板翻译失败", LogCategory.TRANSCRIPTION, "PromptAssembler", e)
            // No fallback: rethrow
            throw e
        }

        // Step 5: Write to cache
        val cacheEntity = SummaryTemplateTranslationCacheEntity(
            templateId = entity.id,
            audioLanguage = audioLanguage,
            sourceFingerprint = fingerprint,
            translatedOutputTemplate = translated
        )
        // This is reached only after a successful translation. A stale entry stays until then.
        dao.upsertTranslationCache(cacheEntity)

        return translated
    }
}
