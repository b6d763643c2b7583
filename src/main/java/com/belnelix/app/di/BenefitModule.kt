/*
 * Registers UserBenefitRepository in the application-wide graph. Hilt resolves all eight
 * constructor arguments from other bindings, including the DAOs and Gson that DatabaseModule
 * supplies.
 */
package com.belnelix.app.di

import com.belnelix.app.data.local.database.BenefitConfigDao
import com.belnelix.app.data.local.database.UserBenefitDao
import com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.network.api.CreemApiService
import com.belnelix.app.network.api.PublicApiService
import com.belnelix.app.network.api.UserApiService
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object BenefitModule {
    
    @Provides
    @Singleton
    fun provideUserBenefitRepository(
        creemApiService: CreemApiService,
        publicApiService: PublicApiService,
        userApiService: UserApiService,
        userRepository: UserRepository,
        userBenefitDao: UserBenefitDao,
        benefitConfigDao: BenefitConfigDao,
        gson: Gson,
        pendingUsageReductionDataStore: PendingUsageReductionDataStore
    ): UserBenefitRepository = UserBenefitRepository(
        creemApiService,
        publicApiService,
        userApiService,
        userRepository,
        userBenefitDao,
        benefitConfigDao,
        gson,
        pendingUsageReductionDataStore
    )
}
