/*
 * Holds app-wide values; @JvmField exposes the Lazy itself as a static field, so Java callers read
 * it through getValue().
 */
package app.core

import android.os.Build
import com.belnelix.app.BuildConfig

object AppGlobals {
    /**
     * The User-Agent every app client sends (backend, update and service clients), built once on
     * first use: app name and version, then the Android release and device model.
     */
    @JvmField
    val userAgent: Lazy<String> = lazy {
        "Geode/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
    }
}
