package com.belnelix.app.update

/**
 * Current upgrade stage and the selected full or delta plan.
 */
data class UpgradeState(
    val stage: UpdateStage = UpdateStage.IDLE,
    val selectedPlanType: UpdateType = UpdateType.FULL,
    val targetVersionCode: Long? = null,
    val targetVersionName: String? = null,
    val fullDownloadUrl: String? = null,
    val fullApkSha256: String? = null,
    val fullApkSize: Long? = null,
    val deltaPatchUrl: String? = null,
    val deltaPatchSha256: String? = null,
    val deltaPatchSize: Long? = null,
    val deltaSourceVersionCode: Long? = null,
    val deltaTargetVersionCode: Long? = null
)
