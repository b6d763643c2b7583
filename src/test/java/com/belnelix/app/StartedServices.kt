package com.belnelix.app

import android.app.Service
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Android's side of started services, which Robolectric only records: each intent the app started goes to its
 * service's onStartCommand, one instance per service class, created on the first intent and destroyed once it has
 * stopped itself.
 */
object StartedServices {
    private val running = mutableMapOf<String, ServiceController<out Service>>()
    private var startId = 0

    fun deliver() {
        running.entries.removeAll { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val controller = running.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The process ends: running services get 5 s to finish their work and stop themselves, then all are destroyed. */
    fun end() {
        idleUntil { deliver(); running.isEmpty() }
        running.values.forEach { it.destroy() }
        running.clear()
    }
}
