/*
 * Checks for an app update after start-up and offers it to the user. It fetches version data, then
 * builds an update plan, both on the IO dispatcher. If there is no plan, the stored update state
 * is cleared. Otherwise the plan is written to DataStore, and a confirm dialog is shown whose
 * confirm action starts the download. Failures are logged and not rethrown to the caller.
 */
package com.belnelix.app.update

import androidx.appcompat.app.AppCompatActivity
import androidx.datastore.preferences.core.edit
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.ui.dialog.ConfirmActionDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

suspend fun UpdateCheckerImpl.checkVersion(
    activity: AppCompatActivity,
    requestNotificationPermission: () -> Unit
) {
    try {
        val data = withContext(Dispatchers.IO) {
            (config as UpdateRepositoryImpl).checkAppVersionSuspend(10071L)
        }
        logVersionCheck(data)

        val plan = withContext(Dispatchers.IO) {
            PlanUpdateAction(10071L, data, planner)()
        }
        logUpdatePlan(plan)

        if (plan == null) {
            repository.clearState()
            return
        }

        // The plan is saved before the activity check, so it persists even when no dialog can be
        // shown.
        repository.dataStore.edit {
            UpdatePreferencesWriter(plan).write(it)
        }

        // Showing a dialog on a finishing or destroyed activity would fail, so in that case the
        // plan is only stored.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val dialog = ConfirmActionDialog(
                activity = activity,
                latest = plan.latest,
                fileSize = plan.displayFileSize,
                onConfirm = UpdateDownloadAction(
                    owner = this,
                    updateInfo = plan,
                    activity = activity,
                    requestNotificationPermission = requestNotificationPermission
                )
            )
            dialog.show()
        }
    } catch (error: ApiException) {
        AppLogger.log(
            LogCategory.format("版本检查失败 errCode=%d", error.errCode),
            LogCategory.APP,
            null,
            error
        )
    } catch (error: Exception) {
        AppLogger.log(LogCategory.format("版本检查失败"), LogCategory.APP, null, error)
    }
}
