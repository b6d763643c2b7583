/*
 * Supplies a Hilt application component built from the application object held in target, as the
 * component supplier for Hilt_GeodeApp.
 */
package app.text

import com.belnelix.app.AppComponentImpl
import com.belnelix.app.Hilt_GeodeApp
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule

/**
 * Supplies the application component for the Hilt_GeodeApp in [target] (kind 9).
 */
class MultiTypeHolder(@JvmField val target: Any?, @JvmField val kind: Int) : ComponentSupplier {
    /**
     * Each call builds a new component, because this class keeps no cached instance.
     */
    override fun get(): Any {
        // Throws if target is null or is not a Hilt_GeodeApp.
        val module = ApplicationContextModule(target as Hilt_GeodeApp)
        return AppComponentImpl(module)
    }
}
