/*
 * Creates the Retrofit-generated CreemApiService once. Its base URL, client and converters come
 * from whichever Retrofit binding the graph supplies.
 */
package com.belnelix.app.di

import com.belnelix.app.network.api.CreemApiService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object PaymentModule {
    
    // CreemApiService - using the injected Retrofit instance
    @Provides
    @Singleton
    fun provideCreemApiService(
        retrofit: Retrofit
    ): CreemApiService = retrofit.create(CreemApiService::class.java)
}
