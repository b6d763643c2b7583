/*
 * Resolves the Hilt entry point from the application, resets the settings flag, then applies the
 * saved language, logging success or the caught error.
 */
package com.belnelix.app

import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory

/**
 * Initializes app settings and then applies the saved app language.
 */
internal class AppSetupCoroutine(private val app: GeodeApp) {

    suspend fun run() {
        try {
            val ep = EntryPointAccessors.fromApplication(app.applicationContext, GeodeApp.AppEntryPoint::class.java)
            
            // If this throws, applySavedLanguage is skipped and the error is logged.
            ep.settingsRepository.resetFlagIfSet()
            
            ep.appLanguageManager.applySavedLanguage()
            AppLogger.info(LogCategory.APP, "设置初始化完成", "GeodeApp")
        } catch (e: Exception) {
            AppLogger.error("设置初始化失败", LogCategory.APP, "GeodeApp", e)
        }
    }
}
