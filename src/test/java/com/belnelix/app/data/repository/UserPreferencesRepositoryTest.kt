/*
 * Checks, against the Robolectric application's real preference storage, that two settings start
 * at their defaults and then read back what the setters wrote. Each assertion takes first() from a
 * flow, so the test needs no running collector and sees only the value current at that moment.
 */
package com.belnelix.app.data.repository

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Settings written through the repository's setters reach the flows its callers collect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPreferencesRepositoryTest {
    private val repository = UserPreferencesRepository(RuntimeEnvironment.getApplication())

    @Test
    fun settingsReadTheirDefaultsUntilWrittenThenWhatWasWritten() = runBlocking {
        // GeodeApp starts Sentry from observeSentryEnabled; AppLocaleManager applies getCurrencyFlow.
        assertEquals(true, repository.observeSentryEnabled().first())
        assertEquals(AppLanguage.SYSTEM, repository.getCurrencyFlow().first())

        // Both setters complete before the reads below, so the second pair of first() calls must
        // already see false and JA.
        repository.setShareCrash(false)
        repository.setAppLanguage(AppLanguage.JA)

        assertEquals(false, repository.observeSentryEnabled().first())
        assertEquals(AppLanguage.JA, repository.getCurrencyFlow().first())
    }
}
