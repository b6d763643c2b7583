/*
 * Wraps MainViewModel's toListItemWithContent extension for one entity and onboarding state as a
 * suspend call that returns its result.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.repository.OnboardingState

class ListItemWithContentLoader(
    private val model: MainViewModel,
    private val entity: RecordingEntity,
    private val onboardingState: OnboardingState,
) {
    suspend fun invoke() = with(model) { entity.toListItemWithContent(onboardingState) }
}
