/*
 * Turns an UpdateExecutionPlan into stored update state in a MutablePreferences. It marks the
 * stage as UPDATE_AVAILABLE and records the plan type, the full-package fields from plan.latest
 * and the patch fields from plan.delta. Each optional field is either written or removed, so no
 * value from an earlier plan is left behind when the new plan lacks it.
 */
package com.belnelix.app.update

import androidx.datastore.preferences.core.MutablePreferences

class UpdatePreferencesWriter(
    private val plan: UpdateExecutionPlan,
) {
    fun write(prefs: MutablePreferences) {
        prefs[UpdateStateStore.stage] = "UPDATE_AVAILABLE"
        prefs[UpdateStateStore.selectedPlanType] = plan.type.name

        val latest = plan.latest
        val delta = plan.delta

        // versionCode is widened to Long before it is stored, and a null value removes the key.
        latest.versionCode?.let { prefs[UpdateStateStore.targetVersionCode] = it.toLong() } ?: prefs.remove(UpdateStateStore.targetVersionCode)
        latest.version?.let { prefs[UpdateStateStore.targetVersionName] = it } ?: prefs.remove(UpdateStateStore.targetVersionName)
        latest.downloadUrl?.let { prefs[UpdateStateStore.fullDownloadUrl] = it } ?: prefs.remove(UpdateStateStore.fullDownloadUrl)
        latest.sha256?.let { prefs[UpdateStateStore.fullApkSha256] = it } ?: prefs.remove(UpdateStateStore.fullApkSha256)
        latest.fileSize?.let { prefs[UpdateStateStore.fullApkSize] = it } ?: prefs.remove(UpdateStateStore.fullApkSize)

        // When delta itself is null, every one of the five patch keys is removed.
        delta?.patchUrl?.let { prefs[UpdateStateStore.deltaPatchUrl] = it } ?: prefs.remove(UpdateStateStore.deltaPatchUrl)
        delta?.patchSha256?.let { prefs[UpdateStateStore.deltaPatchSha256] = it } ?: prefs.remove(UpdateStateStore.deltaPatchSha256)
        delta?.patchSize?.let { prefs[UpdateStateStore.deltaPatchSize] = it } ?: prefs.remove(UpdateStateStore.deltaPatchSize)
        delta?.sourceVersionCode?.let { prefs[UpdateStateStore.deltaSourceVersionCode] = it } ?: prefs.remove(UpdateStateStore.deltaSourceVersionCode)
        delta?.targetVersionCode?.let { prefs[UpdateStateStore.deltaTargetVersionCode] = it } ?: prefs.remove(UpdateStateStore.deltaTargetVersionCode)
    }
}
