/*
 * Builds the app's singleton HTTP stack for Hilt: one OkHttpClient with the shared interceptors
 * and token authenticator, one Retrofit on top of it, and the API service proxies made from them.
 * Four services come from the shared Retrofit. The cloud summary service gets its own Retrofit
 * over a derived client that keeps the same interceptors and authenticator but uses longer
 * timeouts.
 */
package com.belnelix.app.network.di

import app.core.RuntimeSupport
import com.belnelix.app.network.api.CloudSummaryApiService
import com.belnelix.app.network.api.CloudTranscriptionApiService
import com.belnelix.app.network.api.PublicApiService
import com.belnelix.app.network.api.UserApiService
import com.belnelix.app.network.api.UserCommentApiService
import com.belnelix.app.network.interceptor.AcceptLanguageInterceptor
import com.belnelix.app.network.interceptor.AuthInterceptor
import com.belnelix.app.network.interceptor.NetworkUserAgentInterceptor
import com.belnelix.app.network.interceptor.TokenAuthenticator
import com.belnelix.app.network.interceptor.UrlOverrideInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Hilt module for network dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Covers connect, read and write on the shared client; no call timeout is set there, so a
     * request has no overall cap.
     */
    private const val DEFAULT_NETWORK_TIMEOUT_SECONDS = 30L
    /**
     * Used for all four timeouts of the cloud summary client, including a 120 s cap on the whole
     * call.
     */
    private const val CLOUD_SUMMARY_TIMEOUT_SECONDS = 120L

    private fun ensureTrailingSlash(url: String): String {
        return if (url.endsWith("/")) url else "$url/"
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        authInterceptor: AuthInterceptor,
        languageInterceptor: AcceptLanguageInterceptor,
        tokenAuthenticator: TokenAuthenticator,
        userAgentInterceptor: NetworkUserAgentInterceptor,
        urlOverrideInterceptor: UrlOverrideInterceptor
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.HEADERS
        }
        // Application interceptors run in the order they are added, so logging sees the request
        // before the URL is rewritten and before the language, user agent and Authorization
        // headers are added. The authenticator is consulted only for 401 responses.
        return OkHttpClient.Builder()
            .connectTimeout(DEFAULT_NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_NETWORK_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(urlOverrideInterceptor)
            .addInterceptor(languageInterceptor)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(authInterceptor)
            .authenticator(tokenAuthenticator)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(ensureTrailingSlash("https://api.app.example"))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        // Only the first Retrofit built is stored in RuntimeSupport; later calls leave the stored
        // instance unchanged.
        if (RuntimeSupport.retrofit == null) {
            RuntimeSupport.retrofit = retrofit
        }
        return retrofit
    }

    @Provides
    @Singleton
    fun provideCloudSummaryApiService(okHttpClient: OkHttpClient): CloudSummaryApiService {
        // newBuilder shares the injected client's connection pool, interceptors and authenticator,
        // so only the timeouts differ; the shared client itself is not changed.
        val apiClient = okHttpClient.newBuilder()
            .connectTimeout(CLOUD_SUMMARY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(CLOUD_SUMMARY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(CLOUD_SUMMARY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(CLOUD_SUMMARY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(ensureTrailingSlash("https://api.app.example"))
            .client(apiClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(CloudSummaryApiService::class.java)
    }

    /**
     * This service and the next three share the single Retrofit, and so the client with 30 s
     * timeouts.
     */
    @Provides
    @Singleton
    fun provideCloudTranscriptionApiService(retrofit: Retrofit): CloudTranscriptionApiService {
        return retrofit.create(CloudTranscriptionApiService::class.java)
    }

    @Provides
    @Singleton
    fun providePublicApiService(retrofit: Retrofit): PublicApiService {
        return retrofit.create(PublicApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideUserApiService(retrofit: Retrofit): UserApiService {
        return retrofit.create(UserApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideUserCommentApiService(retrofit: Retrofit): UserCommentApiService {
        return retrofit.create(UserCommentApiService::class.java)
    }

}
