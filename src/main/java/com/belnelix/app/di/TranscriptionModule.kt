/*
 * Maps three transcription interfaces to their implementations, each scoped to the application
 * component: TranscriptionCallback to CloudTranscriptionEngine, TranscriptionListener to
 * LocalTranscriptionEngineImpl, and TranscriptionContract to TranscriptionQueue.
 */
package com.belnelix.app.di

import com.belnelix.app.service.transcription.TranscriptionContract
import com.belnelix.app.service.transcription.TranscriptionQueue
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine
import com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl
import com.belnelix.app.service.transcription.engine.TranscriptionCallback
import com.belnelix.app.service.transcription.engine.TranscriptionListener
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class TranscriptionModule {
    @Binds
    @Singleton
    abstract fun bindCloudTranscriptionEngine(
        impl: CloudTranscriptionEngine
    ): TranscriptionCallback

    @Binds
    @Singleton
    abstract fun bindLocalTranscriptionEngine(
        impl: LocalTranscriptionEngineImpl
    ): TranscriptionListener

    @Binds
    @Singleton
    abstract fun bindTranscriptionQueue(
        impl: TranscriptionQueue
    ): TranscriptionContract
}
