/*
 * Calls ReadDbKeyCoroutine twice on one context with AndroidKeyStoreStandIn installed. The first
 * call yields a 32-byte passphrase, and the second must return identical bytes.
 */
package com.belnelix.app.data.local.security

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.keystore.AndroidKeyStoreStandIn

/** The database passphrase is wrapped by the keystore key and unwrapped to the same bytes on the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DbKeyTest {

    @Test
    fun storedPassphraseIsReadBackUnchanged() = runBlocking {
        // AndroidKeyStoreStandIn is installed before the first key read.
        AndroidKeyStoreStandIn.install()
        val context = RuntimeEnvironment.getApplication()
        val first = ReadDbKeyCoroutine(context)
        assertEquals(32, first.size)
        // The second call must read back what the first stored rather than produce a new
        // passphrase.
        assertArrayEquals(first, ReadDbKeyCoroutine(context))
    }
}
