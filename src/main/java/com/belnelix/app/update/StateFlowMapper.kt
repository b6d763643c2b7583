/*
 * Adapts a stream of Preferences snapshots into UpgradeState values, converting each snapshot and
 * emitting it to the wrapped collector. Stage and plan type are stored as enum names. A missing
 * name, or one matching no entry, falls back to IDLE and FULL. Every other field is copied
 * straight through and is null when its key is absent.
 */
package com.belnelix.app.update

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

private class StateFlowMapper(
    private val collector: FlowCollector<UpgradeState?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A stored stage of "FOO", which no UpdateStage entry has as its name, becomes IDLE. This
        // mapper never emits null, even though the collector's type allows it.
        collector.emit(
            UpgradeState(
                stage = value[UpdateStateStore.stage]
                    ?.let { stored -> UpdateStage.entries.find { it.name == stored } }
                    ?: UpdateStage.IDLE,
                selectedPlanType = value[UpdateStateStore.selectedPlanType]
                    ?.let { stored -> UpdateType.entries.find { it.name == stored } }
                    ?: UpdateType.FULL,
                targetVersionCode = value[UpdateStateStore.targetVersionCode],
                targetVersionName = value[UpdateStateStore.targetVersionName],
                fullDownloadUrl = value[UpdateStateStore.fullDownloadUrl],
                fullApkSha256 = value[UpdateStateStore.fullApkSha256],
                fullApkSize = value[UpdateStateStore.fullApkSize],
                deltaPatchUrl = value[UpdateStateStore.deltaPatchUrl],
                deltaPatchSha256 = value[UpdateStateStore.deltaPatchSha256],
                deltaPatchSize = value[UpdateStateStore.deltaPatchSize],
                deltaSourceVersionCode = value[UpdateStateStore.deltaSourceVersionCode],
                deltaTargetVersionCode = value[UpdateStateStore.deltaTargetVersionCode]
            )
        )
    }
}
