/*
 * Binds TranslationObserver to an MlKitTranslator; @Singleton makes every injection in the app
 * share one instance.
 */
package com.belnelix.app.translation

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * 翻译服务 Hilt 模块
 */
@Module
@InstallIn(SingletonComponent::class)
object TranslationModule {

    @Provides
    @Singleton
    fun provideTranslationService(): TranslationObserver {
        return MlKitTranslator()
    }
}
