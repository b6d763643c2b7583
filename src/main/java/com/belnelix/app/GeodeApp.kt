/*
 * Application class that sets up process-wide services at launch and starts the startup work in
 * the background. onCreate reads a user setting with a blocking call to decide whether Sentry
 * crash reporting starts. It then loads the sqlcipher native library and turns on Firebase
 * Analytics. Next it launches each startup task in its own coroutine on appScope, a process-long
 * IO scope. It also registers a default-network callback that calls retryBenefitSync at most once
 * every 15 minutes, using lastSyncMillis as the shared throttle state. AppEntryPoint gives this
 * pre-injection code its singletons.
 */
package com.belnelix.app

import android.content.Context
import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.UserIdentityRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.push.PushTokenSyncManager
import com.belnelix.app.service.RecordingRecoveryService
import com.belnelix.app.service.transcription.TranscriptionContract
import com.belnelix.app.translation.TranslationManager
import com.belnelix.app.util.HttpClientFactory
import com.belnelix.app.util.SummaryTemplateMigrator
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * Geode Application
 *
 * Application-level initialization and dependency injection container.
 *
 * @HiltAndroidApp is required for Hilt to generate the necessary component classes.
 */
@HiltAndroidApp
class GeodeApp : Hilt_GeodeApp(), ImageLoaderFactory {

    // 同步防抖：最后一次网络恢复同步的时间戳
    @Volatile
    internal var lastSyncMillis = 0L

    // 应用级 CoroutineScope，生命周期与应用进程一致
    internal val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 根据用户设置动态启用/禁用 Sentry
     */
    @Synchronized
    fun setSentryEnabled(enabled: Boolean) {
        // @Synchronized keeps two callers from both finding Sentry disabled and initialising it
        // twice. Each call reads the live SDK state, so repeating the current value falls through
        // to the debug log.
        try {
            if (enabled && !io.sentry.Sentry.isEnabled()) {
                io.sentry.android.core.SentryAndroid.init(this)
                AppLogger.info(
                    LogCategory.APP,
                    "Sentry 已启用",
                    tag = "GeodeApp"
                )
            } else if (!enabled && io.sentry.Sentry.isEnabled()) {
                io.sentry.Sentry.close()
                AppLogger.info(
                    LogCategory.APP,
                    "Sentry 已关闭",
                    tag = "GeodeApp"
                )
            } else {
                AppLogger.debug(
                    LogCategory.APP,
                    "Sentry 状态无需变更: enabled=$enabled",
                    tag = "GeodeApp"
                )
            }
        } catch (e: Exception) {
            // Any exception from init or close is only logged. A caller such as onCreate carries
            // on with Sentry in whatever state the failure left it.
            AppLogger.error(
                "更新 Sentry 状态失败",
                LogCategory.APP,
                tag = "GeodeApp",
                throwable = e
            )
        }
    }

    /**
     * Builds the app's [ImageLoader] with a GIF decoder.
     */
    override fun newImageLoader(): ImageLoader {
        // Coil gets its singleton loader from this ImageLoaderFactory, so the decoder chosen here
        // applies to every load that uses the default loader.
        val builder = ImageLoader.Builder(this)
        val componentsBuilder = ComponentRegistry.Builder()

        // 根据 Android 版本选择合适的 GIF 解码器
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // On API 28 and up the platform ImageDecoder handles animated images; below that,
            // Coil's own GifDecoder does.
            componentsBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            componentsBuilder.add(GifDecoder.Factory())
        }

        return builder
            .components(componentsBuilder.build())
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        
        // 保存 Application 实例
        instance = this

        // 初始化Sentry配置（检查用户设置后再初始化）
        try {
            // 使用 EntryPoint 获取 Repository
            val entryPoint = EntryPointAccessors.fromApplication(
                applicationContext, 
                AppEntryPoint::class.java
            )
            
            // 使用 runBlocking 同步读取 Sentry 设置（仅在启动时执行）
            val sentryEnabled = runBlocking {
                // runBlocking holds the main thread until the setting is read, so Sentry is on or
                // off before any later startup step runs. Every cold start pays for that blocking
                // read.
                SettingsFirstValueLoader(entryPoint)()
            }
            
            // 只有在用户启用时才初始化 Sentry
            setSentryEnabled(sentryEnabled)
            
            AppLogger.info(
                LogCategory.APP,
                "Sentry 初始化完成，启用状态: $sentryEnabled",
                tag = "GeodeApp"
            )
        } catch (e: Exception) {
            // If getting the entry point or reading the setting throws, Sentry is left untouched
            // and startup continues.
            AppLogger.error(
                "Sentry 初始化失败", 
                LogCategory.APP,
                tag = "GeodeApp",
                throwable = e
            )
        }
        
        // 加载SQLCipher native库
        System.loadLibrary("sqlcipher")

        // 初始化 Firebase Analytics（永远开启，不受用户设置控制）
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
        AppLogger.info(
            LogCategory.APP,
            "Firebase Analytics 初始化完成，恒开",
            tag = "GeodeApp"
        )

        // 同步应用语言
        appScope.launch {
            // Each task gets its own coroutine on Dispatchers.IO, so the tasks run concurrently
            // and in no set order. Under the SupervisorJob, one failing child does not cancel the
            // scope or its siblings.
            AppSetupCoroutine(this@GeodeApp).run()
        }

        // 冷启动恢复未完成的转写任务
        appScope.launch {
            ColdStartTranscriptionRecovery(this@GeodeApp).run()
        }

        // 重置残留的总结状态
        appScope.launch {
            ResetSummaryStatusCoroutine(this@GeodeApp).run()
        }

        // 初始化内置总结模板
        appScope.launch {
            TemplateMigrationInitializer(this@GeodeApp)()
        }

        // 检测 Google 连通性（离线翻译语言包）
        appScope.launch {
            GoogleConnectivityCheck(this@GeodeApp)()
        }

        // 检查并恢复中断的录音
        appScope.launch {
            RecordingRecoveryCheck(this@GeodeApp)()
        }
        
        // App 版本上报，失败不影响启动
        appScope.launch {
            AppVersionReporter(this@GeodeApp)()
        }

        // 启动阶段静默检测身份绑定状态
        appScope.launch {
            StartupIdentityVerifier(this@GeodeApp)()
        }

        // 启动阶段刷新用户权益
        appScope.launch {
            StartupBenefitRefreshCoroutine(this@GeodeApp).run()
        }
        
        // 注册网络可用回调，网络恢复时自动补报积压的 pending usage
        try {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            // The callback runs on a ConnectivityManager thread rather than main, which is why
            // lastSyncMillis is @Volatile.
            connectivityManager.registerDefaultNetworkCallback(object : android.net.ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: android.net.Network) {
                    val now = System.currentTimeMillis()
                    // The window is 15 * 1000 * 60 = 900,000 ms. With the last sync at T, a
                    // network arriving at T + 600,000 ms (10 min) returns here, while one at T +
                    // 900,000 ms goes through. lastSyncMillis starts at 0, so the first callback
                    // passes.
                    if (now - lastSyncMillis < 15 * 1000 * 60) return
                    // The timestamp is stored before the sync is launched, so a sync that fails
                    // still starts a fresh 15-minute wait.
                    lastSyncMillis = now

                    this@GeodeApp.retryBenefitSync("NetworkCallback")
                }
            })
        } catch (e: Exception) {
            // If registration throws, this process gets no network-driven retries; the rest of
            // startup is unaffected.
            AppLogger.error(
                "注册网络恢复补报监听失败",
                LogCategory.APP,
                tag = "GeodeApp",
                throwable = e
            )
        }
        
        // 初始化推送Token同步监听器
        appScope.launch {
            PushTokenSyncStarter(this@GeodeApp).run()
        }
    }

    /**
     * Hilt EntryPoint for accessing repositories/services in Application.onCreate().
     * 
     * This is necessary because @Inject fields are not yet initialized when onCreate() runs.
     */
    @InstallIn(SingletonComponent::class)
    @EntryPoint
    interface AppEntryPoint {
        val settingsRepository: UserPreferencesRepository
        val recordingRecoveryService: RecordingRecoveryService
        val templateMigrationManager: SummaryTemplateMigrator
        val recordingRepository: RecordingRepository
        val userRepository: UserRepository
        val userBenefitRepository: UserBenefitRepository
        val identityRepository: UserIdentityRepository
        val regionHelper: HttpClientFactory
        val appLanguageManager: AppLocaleManager
        val pushTokenSyncManager: PushTokenSyncManager
        val transcriptionQueue: TranscriptionContract
        val translationManager: TranslationManager
    }

    /**
     * instance is assigned first in onCreate, and reading it earlier throws
     * UninitializedPropertyAccessException. The private setter keeps other code from replacing it.
     */
    companion object {
        /**
         * 应用实例
         */
        lateinit var instance: GeodeApp
            private set
    }
}
