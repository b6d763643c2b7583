/*
 * Suspends until the settings DataStore, wrapped in SegmentFlowWrapper, emits its first value,
 * then casts that value to Boolean.
 */
package com.belnelix.app

import com.belnelix.app.data.repository.SegmentFlowWrapper
import kotlinx.coroutines.flow.first

class SettingsFirstValueLoader(
    private val entryPoint: GeodeApp.AppEntryPoint
) {
    suspend operator fun invoke(): Boolean =
        SegmentFlowWrapper(entryPoint.settingsRepository.dataStore.data).first() as Boolean
}
