/*
 * Loads the repository's pricing configuration when invoked at start-up.
 */
package com.belnelix.app.data.repository

/**
 * 初始化时加载计费配置。
 */
class InitialLoadContinuation(private val repository: UserBenefitRepository) {
    suspend operator fun invoke() {
        repository.loadPricingConfig()
    }
}
