/*
 * Plays the platform's part for started services. The test must call deliver to turn Robolectric's
 * recorded start intents into services, and deliver reaps self-stopped services first. Controllers
 * live in running, keyed by class name. Bindings the helper itself made to really bound services
 * live in held, keyed by component. end drains and destroys everything, while kill drops the same
 * state without any lifecycle callback.
 */
package com.belnelix.app

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Android's side of started services, which Robolectric only records: each intent the app started goes to its
 * service's onStartCommand, one instance per service class, created on the first intent and destroyed once it has
 * stopped itself. After [install] a bound service is created for real (`robolectric.bindRealServices`) and its binder
 * handed on; a start then goes to that bound instance, which stays alive after its clients unbind until it stops itself.
 */
object StartedServices {
    /**
     * Services created here by class name, each driven through its ServiceController.
     */
    private val running = mutableMapOf<String, ServiceController<out Service>>()
    /**
     * Bindings made here to keep a bound instance alive while it is started.
     */
    private val held = mutableMapOf<ComponentName, ServiceConnection>()
    /**
     * One counter is shared by all services, so start ids rise across the whole test, starting at
     * 1.
     */
    private var startId = 0

    fun install() = System.setProperty("robolectric.bindRealServices", "true").also { held.clear() }

    fun deliver() {
        // Self-stopped services are destroyed and dropped before new intents are handled, so a
        // later intent creates a fresh instance.
        running.entries.removeAll { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
        val app = RuntimeEnvironment.getApplication()
        for ((component, connection) in held.toList()) {
            // The != false test also unbinds when no bound instance exists any more, not only when
            // it stopped itself.
            if (bound(component)?.let { shadowOf(it).isStoppedBySelf } != false) app.unbindService(connection).also { held -= component }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // An intent without an explicit component cannot be routed, so it is dropped.
            val component = intent.component ?: continue
            val bound = bound(component)
            if (bound != null) {
                // The helper makes its own binding once per component. With BIND_AUTO_CREATE, that
                // binding keeps the instance alive after the app's clients unbind.
                held.getOrPut(component) {
                    object : ServiceConnection {
                        override fun onServiceConnected(name: ComponentName?, service: IBinder?) = Unit
                        override fun onServiceDisconnected(name: ComponentName?) = Unit
                    }.also { app.bindService(Intent().setComponent(component), it, Context.BIND_AUTO_CREATE) }
                }
                bound.onStartCommand(intent, 0, ++startId)
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val controller = running.getOrPut(component.className) {
                Robolectric.buildService(Class.forName(component.className) as Class<Service>, intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The process ends: running services get 5 s to finish their work and stop themselves, then all are destroyed. */
    fun end() {
        // deliver runs on every poll, so work started during shutdown is delivered too. After 5 s,
        // whatever remains is destroyed anyway.
        idleUntil { deliver(); running.isEmpty() && held.isEmpty() }
        running.values.forEach { it.destroy() }
        running.clear()
        held.values.forEach { RuntimeEnvironment.getApplication().unbindService(it) }
        held.clear()
        System.clearProperty("robolectric.bindRealServices")
    }

    /** The process is killed: its services vanish without a callback. */
    fun kill() {
        running.clear()
        held.clear()
        // Pending start intents are dropped so that they are not delivered after the kill.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
        (records() as MutableMap<*, *>).clear()
    }

    /** The instance Robolectric created for the bindings to [component], if any. */
    private fun bound(component: ComponentName): Service? {
        // A component with no record in Robolectric's bound-service map gives null.
        return records()[component]?.field("service") as Service?
    }

    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * Reaches by reflection through ShadowInstrumentation's private realBoundServices to its
     * records map, keyed by ComponentName.
     */
    private fun records() = Shadow.extract<ShadowInstrumentation>(ShadowInstrumentation.getInstrumentation())
        .field("realBoundServices").field("records") as Map<*, *>
}
