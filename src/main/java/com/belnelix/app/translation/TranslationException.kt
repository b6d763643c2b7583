/*
 * Errors of the translation feature as a sealed hierarchy, so a when over TranslationException can
 * cover every case. Each subclass fixes its own message text; ModelDownloadFailed and
 * TranslationFailed also carry the underlying cause, and GoogleServiceUnavailable is a single
 * object with no data.
 */
package com.belnelix.app.translation

/**
 * 翻译异常
 */
sealed class TranslationException : Exception() {
    /** 语言包未下载 */
    data class ModelNotDownloaded(val languageCode: String) : TranslationException() {
        override val message: String
            get() = "语言包未下载: $languageCode"
    }

    /** 语言包下载失败 */
    data class ModelDownloadFailed(
        val languageCode: String,
        override val cause: Throwable?
    ) : TranslationException() {
        override val message: String
            get() = "语言包下载失败: $languageCode"
    }

    /** 翻译失败 */
    data class TranslationFailed(
        override val message: String,
        override val cause: Throwable?
    ) : TranslationException()

    /** Google 服务不可用 */
    object GoogleServiceUnavailable : TranslationException() {
        override val message: String
            get() = "Google 服务不可用"
    }
}
