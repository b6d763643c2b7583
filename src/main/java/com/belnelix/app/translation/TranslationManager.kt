/*
 * Tracks which offline translation language packs are present, downloading or unobtainable, and
 * publishes that together with Google connectivity as state flows. initialize or
 * refreshConnectivity stores the connectivity result first and then rebuilds the whole language
 * list, because the rebuild reads that flag to choose Unavailable. Download and delete calls go
 * through translationSource and then patch a single entry with updateLanguageStatus, which only
 * changes entries already in the list, so a refresh must have run first. The in-memory
 * downloadingLanguages set is shared by every method and marks codes whose download has not yet
 * finished.
 */
package com.belnelix.app.translation

import app.locale.LanguageUtil
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.data.model.Language
import com.belnelix.app.util.HttpClientFactory
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 翻译管理器
 * 统一管理所有翻译相关操作
 */
class TranslationManager @Inject constructor(
    private val translationSource: TranslationObserver,
    private val connectivityChecker: HttpClientFactory
) {
    
    // Google 连通状态
    private val _googleConnected = MutableStateFlow(false)
    /**
     * Stays false until initialize or refreshConnectivity stores a check result, so until then
     * refreshLanguageStates marks every model that is not downloaded as Unavailable.
     */
    val googleConnected: StateFlow<Boolean> = _googleConnected.asStateFlow()
    
    // 初始化状态
    private val _initialized = MutableStateFlow(true)
    val initialized: StateFlow<Boolean> = _initialized.asStateFlow()
    
    // 语言包状态列表
    private val _languageStates = MutableStateFlow<List<TranslationLanguageItem>>(emptyList())
    /**
     * Empty until refreshLanguageStates runs.
     */
    val languageStates: StateFlow<List<TranslationLanguageItem>> = _languageStates.asStateFlow()
    
    // 下载中的语言
    private val downloadingLanguages = mutableSetOf<String>()
    
    /**
     * 初始化翻译管理器
     */
    suspend fun initialize() {
        AppLogger.debug(LogCategory.APP, "初始化翻译管理器", "TranslationManager")
        
        // 检查 Google 连通性
        val connected = connectivityChecker.checkConnectivity()
        // Set before the refresh below, which reads this value while choosing each language's
        // status.
        _googleConnected.value = connected
        _initialized.value = true
        
        AppLogger.info(LogCategory.APP, "Google 连通性: $connected", "TranslationManager")
        
        // 刷新语言包状态
        refreshLanguageStates()
    }
    
    /**
     * 刷新 Google 连通性
     */
    suspend fun refreshConnectivity() {
        val connected = connectivityChecker.refreshConnectivity()
        _googleConnected.value = connected
        _initialized.value = true
        
        AppLogger.info(LogCategory.APP, "Google 连通性已刷新: $connected", "TranslationManager")
        
        // 刷新语言包状态
        refreshLanguageStates()
    }
    
    /**
     * 刷新语言包状态
     */
    suspend fun refreshLanguageStates() {
        try {
            val downloadedLanguages = translationSource.getDownloadedLanguages()
            AppLogger.debug(LogCategory.APP, "已下载的语言包: $downloadedLanguages", "TranslationManager")
            
            // 获取所有支持的语言
            val supportedLanguages = LanguageUtil.supportedLanguages
                .filter { isSupportedLanguage(it.code) }
            
            // 更新语言状态列表
            val languageStateList = supportedLanguages.map { language ->
                val status = when {
                    // An in-progress download wins over every other state and always reports
                    // progress 0. Here it is checked before the downloaded state, while
                    // getLanguageStatus checks the downloaded state first.
                    downloadingLanguages.contains(language.code) -> DownloadState.Downloading(0)
                    // Asked per language: the source names models by ML Kit's codes ("zh" for zh-CN).
                    translationSource.isLanguageModelDownloaded(language.code) -> ActiveTranslationState
                    // Only languages that are neither downloading nor downloaded become
                    // Unavailable while offline; models already on the device stay active.
                    !_googleConnected.value -> Unavailable
                    else -> NotDownloaded
                }
                TranslationLanguageItem(language, status)
            }
            
            // A failure anywhere above is only logged, so the previous list stays published.
            _languageStates.value = languageStateList
            
            AppLogger.debug(LogCategory.APP, "语言状态已更新，共 ${languageStateList.size} 种语言", "TranslationManager")
            
        } catch (e: Exception) {
            AppLogger.error("刷新语言状态失败: ${e.message}", LogCategory.APP, "TranslationManager", e)
        }
    }
    
    /**
     * 下载语言包
     */
    suspend fun downloadLanguagePack(languageCode: String, requireWifi: Boolean): Result<Unit> {
        if (!_googleConnected.value) {
            return Result.failure(TranslationException.GoogleServiceUnavailable)
        }
        
        // Checked after connectivity, so while offline even a duplicate request fails with
        // GoogleServiceUnavailable.
        if (downloadingLanguages.contains(languageCode)) {
            return Result.failure(Exception("语言包正在下载中"))
        }
        
        downloadingLanguages.add(languageCode)
        // Marks the entry as downloading before the suspending call, so observers see it at once.
        updateLanguageStatus(languageCode, DownloadState.Downloading(0))
        
        return try {
            val result = translationSource.downloadLanguageModel(languageCode, requireWifi)
            
            // Removed before the status update so that a later refresh does not show this code as
            // still downloading.
            downloadingLanguages.remove(languageCode)
            
            if (result.isSuccess) {
                updateLanguageStatus(languageCode, ActiveTranslationState)
                AppLogger.info(LogCategory.APP, "语言包下载成功: $languageCode", "TranslationManager")
            } else {
                // A failed result with no exception or no message falls back to the generic text.
                val errorMessage = result.exceptionOrNull()?.message ?: "下载失败"
                updateLanguageStatus(languageCode, DownloadState.DownloadFailed(errorMessage))
            }
            
            result
            
        } catch (e: CancellationException) {
            // Removed before the refresh so the rebuilt list shows the language as not downloaded
            // or unavailable. Rethrowing lets cancellation reach the caller; the broader catch
            // below would otherwise turn it into a failed Result.
            downloadingLanguages.remove(languageCode)
            // 取消时刷新状态为未下载
            refreshLanguageStates()
            AppLogger.info(LogCategory.APP, "语言包下载已取消: $languageCode", "TranslationManager")
            throw e
        } catch (e: Exception) {
            downloadingLanguages.remove(languageCode)
            updateLanguageStatus(languageCode, DownloadState.DownloadFailed(e.message ?: "下载失败"))
            AppLogger.error("语言包下载失败: $languageCode", LogCategory.APP, "TranslationManager", e)
            Result.failure(e)
        }
    }
    
    /**
     * 删除语言包
     */
    suspend fun deleteLanguagePack(languageCode: String): Result<Unit> {
        return try {
            val result = translationSource.deleteLanguageModel(languageCode)
            
            if (result.isSuccess) {
                // When the result is a failure, the entry is left with its old status.
                updateLanguageStatus(languageCode, NotDownloaded)
                AppLogger.info(LogCategory.APP, "语言包删除成功: $languageCode", "TranslationManager")
            }
            
            result
        } catch (e: Exception) {
            AppLogger.error("语言包删除失败: $languageCode", LogCategory.APP, "TranslationManager", e)
            Result.failure(e)
        }
    }
    
    /**
     * 获取语言包状态
     */
    suspend fun getLanguageStatus(languageCode: String): DownloadState {
        return try {
            val downloaded = translationSource.isLanguageModelDownloaded(languageCode)
            when {
                downloaded -> ActiveTranslationState
                downloadingLanguages.contains(languageCode) -> DownloadState.Downloading(0)
                !_googleConnected.value -> Unavailable
                else -> NotDownloaded
            }
        } catch (e: Exception) {
            AppLogger.error("检查语言包状态失败: ${e.message}", LogCategory.APP, "TranslationManager", e)
            // Any error while checking is reported as NotDownloaded, not as Unavailable.
            NotDownloaded
        }
    }
    
    /**
     * 执行翻译
     */
    suspend fun translate(text: String, sourceLanguage: String, targetLanguage: String): Result<String> {
        return translationSource.translate(text, sourceLanguage, targetLanguage)
    }

    /**
     * 检查给定的语言包是否均已下载（忽略空白代码）
     */
    suspend fun areAllDownloaded(languageCodes: Collection<String>): Boolean {
        // Blank codes are dropped and duplicates removed, so ["en", " ", "en"] makes a single
        // check for "en". An empty input gives true.
        val required = languageCodes
            .filter { it.isNotBlank() }
            .distinct()
        return required.all { translationSource.isLanguageModelDownloaded(it) }
    }
    
    /**
     * 更新语言状态
     */
    private fun updateLanguageStatus(languageCode: String, status: DownloadState) {
        // The list is copied and a new list is assigned, because changing the current list in
        // place would leave the flow holding the same instance it already published.
        val currentList = _languageStates.value.toMutableList()
        val index = currentList.indexOfFirst { it.language.code == languageCode }
        // A code not in the list, such as one rejected by isSupportedLanguage or one used before
        // any refresh, is silently ignored.
        if (index >= 0) {
            val language = currentList[index].language
            currentList[index] = TranslationLanguageItem(language, status)
            _languageStates.value = currentList
        }
    }
    
    companion object {
        /**
         * 获取支持离线翻译的语言列表
         */
        fun getSupportedLanguages(): List<Language> {
            // Only the first seven codes of isSupportedLanguage's list, so "pt" passes
            // isSupportedLanguage but is missing from this result.
            val supportedCodes = listOf("en", "zh-CN", "ja", "ko", "fr", "de", "es")
            
            return LanguageUtil.supportedLanguages
                .filter { it.code in supportedCodes }
        }
        
        /**
         * 检查语言是否支持离线翻译
         */
        fun isSupportedLanguage(languageCode: String): Boolean {
            // This wider list filters the language list that refreshLanguageStates builds, and
            // matching is exact: "zh-CN" passes while "zh" does not.
            val supportedCodes = listOf("en", "zh-CN", "ja", "ko", "fr", "de", "es", "pt", "ru", "ar",
                "it", "nl", "pl", "tr", "vi", "th", "id", "ms", "hi", "cs", "da", "el", "fi", "hu",
                "no", "ro", "sk", "sv", "uk")
            return languageCode in supportedCodes
        }
    }
}
