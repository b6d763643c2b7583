/*
 * Initializes the translation manager obtained through the Hilt entry point, then logs its
 * googleConnected value under LogCategory.APP. Any exception from the lookup, the initialization
 * or the read is caught and logged as an error, so the caller never sees a failure from this
 * check.
 */
package com.belnelix.app

import android.content.Context
import com.belnelix.app.translation.TranslationManager
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import com.belnelix.app.logging.LogCategory

class GoogleConnectivityCheck(
    private val app: GeodeApp
) {
    suspend operator fun invoke() {
        val logCategory: LogCategory = LogCategory.APP
        try {
            val context: Context = app.applicationContext
            val appEntryPoint: GeodeApp.AppEntryPoint = EntryPointAccessors.fromApplication<GeodeApp.AppEntryPoint>(
                context,
                GeodeApp.AppEntryPoint::class.java
            )
            val translationManager: TranslationManager = appEntryPoint.translationManager
            translationManager.initialize()
            // The value is read once, right after initialize returns, so later changes to
            // googleConnected are not observed here.
            val canAccess: Boolean = translationManager.googleConnected.value
            AppLogger.logInfo(
                logCategory,
                "Google 连通性检测完成: canAccess=$canAccess",
                "GeodeApp"
            )
        } catch (exception: Exception) {
            AppLogger.logError(
                "Google 连通性检测失败",
                logCategory,
                "GeodeApp",
                exception
            )
        }
    }
}
