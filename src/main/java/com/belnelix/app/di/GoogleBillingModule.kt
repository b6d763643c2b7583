/*
 * Makes SelfHostedGoogleBillingService the only implementation that billing consumers see through
 * the interface.
 */
package com.belnelix.app.di

import com.belnelix.app.data.billing.GoogleBillingService
import com.belnelix.app.data.billing.SelfHostedGoogleBillingService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Google Billing Module
 *
 * 绑定 GoogleBillingService 到 SelfHostedGoogleBillingService 实现。
 */
@Module
@InstallIn(SingletonComponent::class)
object GoogleBillingModule {

    /**
     * The impl parameter is built by Hilt, so SelfHostedGoogleBillingService needs an injectable
     * constructor.
     */
    @Provides
    @Singleton
    fun provideGoogleBillingService(
        impl: SelfHostedGoogleBillingService
    ): GoogleBillingService = impl
}
