package com.belnelix.app

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Android's side of started services, which Robolectric only records: with `robolectric.bindRealServices` a bound
 * service is created and its binder handed on; [serve] hands each recorded start to that one instance (binding it
 * first when nothing does), and keeps a started service alive after its clients unbind until it stops itself.
 */
object StartedServices {
    private val held = mutableMapOf<ComponentName, ServiceConnection>()
    private var startId = 0

    fun install() = System.setProperty("robolectric.bindRealServices", "true").also { held.clear() }

    fun serve() {
        val app = RuntimeEnvironment.getApplication()
        for ((component, connection) in held.toList()) {
            if (instance(component)?.let { shadowOf(it).isStoppedBySelf } != false) app.unbindService(connection).also { held -= component }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val component = intent.component ?: continue
            if (component !in held) {
                val connection = object : ServiceConnection {
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) = Unit
                    override fun onServiceDisconnected(name: ComponentName?) = Unit
                }
                app.bindService(Intent().setComponent(component), connection, Context.BIND_AUTO_CREATE)
                held[component] = connection
                shadowOf(Looper.getMainLooper()).idle()
            }
            instance(component)!!.onStartCommand(intent, 0, ++startId)
        }
    }

    /** [serve] for a test that binds nothing itself. */
    fun deliver() = System.setProperty("robolectric.bindRealServices", "true").let { serve() }

    /** The process ends: running services get 5 s to finish their work and stop themselves, then all are unbound. */
    fun end() {
        idleUntil { serve(); held.isEmpty() }
        held.values.forEach { RuntimeEnvironment.getApplication().unbindService(it) }
        held.clear()
    }

    /** The instance Robolectric created for the bindings to [component], if any. */
    fun instance(component: ComponentName): Service? {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val services = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation()).field("realBoundServices")
        return (services.field("records") as Map<*, *>)[component]?.field("service") as Service?
    }
}
