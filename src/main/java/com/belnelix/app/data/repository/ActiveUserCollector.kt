/*
 * Hands a shared owner-id holder, starting as null, to UserEntityCollector and collects the DAO's
 * active-user flow into it, suspending while that flow runs.
 */
package com.belnelix.app.data.repository

import kotlin.jvm.internal.Ref

class ActiveUserCollector(private val benefitRepository: UserBenefitRepository) {
    suspend operator fun invoke() {
        val ownerId = Ref.ObjectRef<String?>()
        val flow = benefitRepository.userRepository.userDao.getActiveUser()
        val collector = UserEntityCollector(ownerId, benefitRepository)
        flow.collect(collector)
    }
}
