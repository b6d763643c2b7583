/*
 * Carries the application context and version store used in update planning, and builds the FULL
 * plans used for every fallback.
 */
package com.belnelix.app.update

import android.content.Context
import com.belnelix.app.network.model.AppDeltaUpdateInfo
import com.belnelix.app.network.model.AppVersionInfo
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class UpdatePlanner @Inject constructor(
    @ApplicationContext val context: Context,
    val versionStore: UpdateListener
) {
    companion object {
        /** 构建全量下载的执行计划。 */
        fun buildPlan(
            latest: AppVersionInfo,
            delta: AppDeltaUpdateInfo?,
            reason: String
            ): UpdateExecutionPlan {
            // The type is FULL even when a delta is passed. displayFileSize is the full APK size
            // and stays null if the server gave none.
            return UpdateExecutionPlan(
                type = UpdateType.FULL,
                latest = latest,
                delta = delta,
                reason = reason,
                displayFileSize = latest.fileSize
            )
        }
    }
}
