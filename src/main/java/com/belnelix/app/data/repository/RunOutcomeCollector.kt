package com.belnelix.app.data.repository

import kotlinx.coroutines.CoroutineScope

class RunOutcomeCollector(
    private val repository: UserBenefitRepository,
) : suspend (CoroutineScope) -> Unit {

    /**
     * It calls refreshUsageData once and has no error handling of its own.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        repository.refreshUsageData()
    }

}
