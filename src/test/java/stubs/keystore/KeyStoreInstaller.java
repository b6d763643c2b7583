/*
 * Test-run hook for the AndroidKeyStore stand-in (stubs/src/stubs/keystore): surefire calls it once per test JVM,
 * before any test, so the "device" offers its keystore before Robolectric creates GeodeApp and the app's startup
 * jobs open the encrypted database on their own threads.
 */
package stubs.keystore;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class KeyStoreInstaller extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AndroidKeyStoreStandIn.install();
    }
}
