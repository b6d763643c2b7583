/*
 * Static helpers that wrap newer platform calls: package-info flag objects, a package lookup, a
 * typed stream-extra read and back-invoked callback registration.
 */
package androidx.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class v_2 {

    public static PackageManager.PackageInfoFlags r() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.PackageInfoFlags d() {
        return PackageManager.PackageInfoFlags.of(134217728L);
    }

    /**
     * The returned PackageInfo is discarded; only a possible NameNotFoundException escapes.
     */
    public static void m(PackageManager pm, String packageName, PackageManager.PackageInfoFlags flags) throws PackageManager.NameNotFoundException {
        pm.getPackageInfo(packageName, flags);
    }

    public static Object l(Intent intent) {
        // Reads EXTRA_STREAM through the class-checked overload, returning a Uri or null.
        return intent.getParcelableExtra("android.intent.extra.STREAM", Uri.class);
    }

    public static void p(OnBackInvokedDispatcher dispatcher, e0_2 callback) {
        // The callback is registered at priority 1000000, so e0_2 must implement
        // OnBackInvokedCallback.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    public static OnBackInvokedCallback g(Object callback) {
        // Plain cast: an argument that is not an OnBackInvokedCallback throws ClassCastException.
        return (OnBackInvokedCallback) callback;
    }
}
