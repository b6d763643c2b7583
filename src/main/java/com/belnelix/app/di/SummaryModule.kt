/*
 * Binds SummaryEngine to SummaryEngineImpl with no provider body. @Singleton keeps one engine per
 * application component.
 */
package com.belnelix.app.di

import com.belnelix.app.service.summary.SummaryEngine
import com.belnelix.app.service.summary.SummaryEngineImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SummaryModule {
    @Binds
    @Singleton
    abstract fun bindSummaryEngine(
        impl: SummaryEngineImpl
    ): SummaryEngine
}
