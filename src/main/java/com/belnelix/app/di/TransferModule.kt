/*
 * Supplies the file transfer client and the discovery service as application-wide singletons.
 */
package com.belnelix.app.di

import android.content.Context
import com.belnelix.app.service.transfer.FileTransferClient
import com.belnelix.app.service.transfer.MacDiscoveryService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object TransferModule {
    
    @Provides
    @Singleton
    fun provideFileTransferClient(): FileTransferClient = FileTransferClient()
    
    /**
     * Giving MacDiscoveryService the application context ties it to the process lifetime rather
     * than to any screen.
     */
    @Provides
    @Singleton
    fun provideMacDiscoveryService(@ApplicationContext context: Context): MacDiscoveryService {
        return MacDiscoveryService(context)
    }
}
