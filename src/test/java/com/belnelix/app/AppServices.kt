package com.belnelix.app

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * What Android does for the app's own services, which Robolectric leaves to the test: each manifest service runs once
 * (created when installed here), a bindService gets the binder its onBind returns, and startService /
 * startForegroundService intents reach its onStartCommand ([deliver], after the main looper ran). A MediaPlayer given
 * a WAV file learns its length from the file's header, as the device's decoder would tell it.
 */
object AppServices {
    private val running = LinkedHashMap<String, ServiceController<out Service>>()

    @Suppress("UNCHECKED_CAST")
    fun install(app: Application) {
        ShadowMediaPlayer.setMediaInfoProvider { source -> ShadowMediaPlayer.MediaInfo(wavDurationMs(source), 0) }
        val services = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services.orEmpty()
        for (info in services) {
            val type = Class.forName(info.name) as Class<out Service>
            val intent = Intent(app, type)
            val controller = runCatching { Robolectric.buildService(type, intent).create() }.getOrNull() ?: continue
            running[info.name] = controller
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type),
                controller.get().onBind(intent))
        }
    }

    /** Hands each intent the app started to its service's onStartCommand; returns them. */
    fun deliver(app: Application): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList().onEach {
        running[it.component?.className]?.withIntent(it)?.startCommand(0, 1)
    }

    fun end() {
        running.values.forEach { runCatching { it.destroy() } }
        running.clear()
    }

    private fun wavDurationMs(source: DataSource): Int {
        val file = File(DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source) as String)
        if (!file.isFile || file.length() < 44) return 0
        val header = java.nio.ByteBuffer.wrap(file.readBytes(), 0, 44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        val byteRate = header.getInt(28)
        return if (byteRate > 0) ((file.length() - 44) * 1000 / byteRate).toInt() else 0
    }

}
