/*
 * Pairs the chosen update type with the latest version info, plus optional delta details, a reason
 * and a file size for display.
 */
package com.belnelix.app.update

import com.belnelix.app.network.model.AppDeltaUpdateInfo
import com.belnelix.app.network.model.AppVersionInfo

data class UpdateExecutionPlan(
    val type: UpdateType,
    val latest: AppVersionInfo,
    val delta: AppDeltaUpdateInfo? = null,
    val reason: String? = null,
    val displayFileSize: Long? = null
)
