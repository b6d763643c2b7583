/*
 * App Startup hook that pulls the file log tree and log file manager from the Hilt singleton
 * graph, plants a release tree and then the file tree into Timber, and finally deletes log
 * directory files last modified more than seven days ago.
 */
package com.belnelix.app.core.log

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import com.belnelix.app.logging.LogFileManager
import com.belnelix.app.logging.FileLogTree
import com.belnelix.app.logging.ReleaseTree
import timber.log.Timber

/**
 * 日志系统初始化器 (App Startup 组件)
 *
 * 启动时初始化日志系统：
 * - 种下 ReleaseTree 与 FileLogTree
 * - 清理过期日志
 */
class LogInitializer : Initializer<Unit> {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface LogInitializerEntryPoint {
        fun fileTree(): FileLogTree
        fun fileManager(): LogFileManager
    }

    override fun create(context: Context) {
        // App Startup creates this class itself, so its dependencies are fetched through an entry
        // point on the application context.
        val entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(
            context.applicationContext,
            LogInitializerEntryPoint::class.java
        )
        val fileTree = entryPoint.fileTree()
        val fileManager = entryPoint.fileManager()

        Timber.plant(ReleaseTree())
        Timber.plant(fileTree)
        Timber.d("日志系统初始化完成 (Release 模式)")

        // 清理超过 7 天的过期日志
        synchronized(fileManager.lock) {
            // Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000, with 7L keeping
            // the arithmetic in Long.
            val cutoffTime = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000
            // listFiles() returns null when the directory is missing or unreadable, and the safe
            // call then skips cleanup.
            fileManager.logDirectory().listFiles()?.forEach { file ->
                if (file.lastModified() < cutoffTime) {
                    file.delete()
                }
            }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
