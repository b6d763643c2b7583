/*
 * Looks up the summary template migrator through the Hilt entry point and runs its template
 * version check on the IO dispatcher. Failures are caught and logged as errors under
 * LogCategory.APP, so startup continues even if the check throws.
 */
package com.belnelix.app

import android.content.Context
import com.belnelix.app.util.SummaryTemplateMigrator
import com.belnelix.app.util.checkTemplateVersion
import com.belnelix.app.logging.AppLogger
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belnelix.app.logging.LogCategory

class TemplateMigrationInitializer(
    private val app: GeodeApp
) {
    suspend operator fun invoke() {
        try {
            val context: Context = app.applicationContext
            val appEntryPoint: GeodeApp.AppEntryPoint = EntryPointAccessors.fromApplication<GeodeApp.AppEntryPoint>(
                context,
                GeodeApp.AppEntryPoint::class.java
            )
            val templateMigrationManager: SummaryTemplateMigrator = appEntryPoint.templateMigrationManager
            // Suspends the caller until checkTemplateVersion finishes on the IO dispatcher.
            withContext(Dispatchers.IO) {
                templateMigrationManager.checkTemplateVersion()
            }
        } catch (exception: Exception) {
            // This also catches exceptions thrown inside withContext, because withContext rethrows
            // them to the calling coroutine.
            AppLogger.logError(
                "模版初始化失败",
                LogCategory.APP,
                "GeodeApp",
                exception
            )
        }
    }
}
