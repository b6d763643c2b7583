package com.belnelix.app.core

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.UserPreferencesRepository
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.first

/**
 * 应用语言管理器
 *
 * 职责：
 *   1. 从仓库读取用户保存的语言偏好
 *   2. 设置 AppCompatDelegate 的全局语言 (驱动系统资源解析)
 *   3. 提供当前应用的 Locale
 *   4. 提供构建 URL 用的 lang 标签 (zh-cn / en)
 */
class AppLocaleManager @Inject constructor(
    private val languageRepository: UserPreferencesRepository
) {
    /**
     * 应用保存的语言偏好到系统全局
     */
    suspend fun applySavedLanguage() {
        // Only the first emitted value is read, so later preference changes are not picked up
        // here; applyLanguage must be called again for them.
        val language = languageRepository.getCurrencyFlow().first()
        applyLanguage(language)
    }

    companion object {
        /**
         * 语言到 LocaleListCompat 的映射
         * SYSTEM 模式传入空 LocaleListCompat，跟随系统
         */
        fun applyLanguage(language: AppLanguage) {
            val locales = when (language) {
                // An empty list clears the per-app override, so the system locale list is used.
                AppLanguage.SYSTEM -> LocaleListCompat.getEmptyLocaleList()
                AppLanguage.ZH_CN -> LocaleListCompat.create(Locale("zh", "CN"))
                AppLanguage.EN -> LocaleListCompat.create(Locale("en", "US"))
                AppLanguage.JA -> LocaleListCompat.create(Locale("ja", "JP"))
            }
            AppCompatDelegate.setApplicationLocales(locales)
        }

        /**
         * 获取当前应用的 Locale
         *
         * AUTO 模式返回系统 Locale，显式模式返回指定 Locale
         */
        fun getAppLocale(context: Context): Locale {
            val appLocales = AppCompatDelegate.getApplicationLocales()
            // An empty list means AUTO. A null first entry also falls through to the configuration
            // locale.
            if (appLocales.size() > 0) {
                val locale = appLocales.get(0)
                if (locale != null) return locale
            }
            // AUTO 模式: 从 Context 获取系统 Locale
            @Suppress("DEPRECATION")
            return context.resources.configuration.locales[0]
        }

        /**
         * 获取语言标签用于 URL 构建
         * 注意: zh 返回 "zh-cn"，en 返回 "en"
         */
        @JvmStatic
        fun getLanguageTag(context: Context): String {
            val locale = getAppLocale(context)
            // Only zh is expanded; any zh region, including zh-TW, yields zh-cn. Other languages
            // return the bare code, e.g. ja-JP gives ja.
            return when (locale.language) {
                "zh" -> "zh-cn"
                else -> locale.language
            }
        }
    }
}
