/*
 * Smoke test that compiled resources and app classes both work under Robolectric, using the plain
 * Application so that no app start-up code runs.
 */
package com.belnelix.app

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.belnelix.app.data.local.database.Converters
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.direct.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The build's whole pipeline: aapt's resources reach Robolectric, and the app's compiled classes run in it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildPipelineTest {
    @Test
    fun resourcesLoadAndAppClassesRun() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Geode", context.getString(R.string.app_name))
        val converters = Converters()
        // The stored string "podcast" is read as AUDIO rather than rejected.
        assertEquals(MediaType.AUDIO, converters.toMediaType("podcast"))
        // Converting VIDEO to its stored form and back must give VIDEO again.
        assertEquals(MediaType.VIDEO, converters.toMediaType(converters.fromMediaType(MediaType.VIDEO)))
    }
}
