package com.belnelix.app.core.log.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import com.belnelix.app.logging.AppLogger
import javax.inject.Singleton

/**
 * GeodeLog 的 Hilt 模块 (GeodeLog is the app's logger, AppLogger)
 */
@Module
@InstallIn(SingletonComponent::class)
object LogModule {
    /**
     * A single GeodeLog instance is shared across the singleton component.
     */
    @Provides
    @Singleton
    fun provideGeodeLog(): AppLogger = AppLogger
}
