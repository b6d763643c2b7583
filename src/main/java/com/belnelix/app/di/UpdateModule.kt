/*
 * Exposes the update components through their interfaces as singletons, so the update repository,
 * the checker and the patch updater are each created once.
 */
package com.belnelix.app.di

import com.belnelix.app.update.HPatchUpdater
import com.belnelix.app.update.UpdateCallback
import com.belnelix.app.update.UpdateCheckerImpl
import com.belnelix.app.update.UpdateListener
import com.belnelix.app.update.UpdateRepository
import com.belnelix.app.update.UpdateRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class UpdateModule {
    /**
     * Dagger reports a duplicate-binding error if another module also binds UpdateRepository
     * unqualified in this component.
     */
    @Binds
    @Singleton
    abstract fun bindUpdateRepository(
        impl: UpdateRepositoryImpl
    ): UpdateRepository

    /** Injecting UpdateCallback yields UpdateCheckerImpl. */
    @Binds
    @Singleton
    abstract fun bindUpdateCallback(
        impl: UpdateCheckerImpl
    ): UpdateCallback

    /** Injecting UpdateListener yields HPatchUpdater. */
    @Binds
    @Singleton
    abstract fun bindUpdateListener(
        impl: HPatchUpdater
    ): UpdateListener
}
