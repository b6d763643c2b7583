package com.belnelix.app.core.log.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import logging.GeodeLog
import javax.inject.Singleton

/**
 * GeodeLog 的 Hilt 模块
 */
@Module
@InstallIn(SingletonComponent::class)
object LogModule {
    /**
     * A single GeodeLog instance is shared across the singleton component.
     */
    @Provides
    @Singleton
    fun provideGeodeLog(): GeodeLog = GeodeLog()
}
