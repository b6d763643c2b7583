/*
 * Holds a SharedInstance handler, a volatile running flag that other threads can read without
 * locking, and insertion-ordered, raw-typed entries and observers collections. A static helper
 * closes an AutoCloseable.
 */
package app.resources;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class ResourceRegistry {

    /**
     * This is a separate instance created per registry, not SharedInstance.INSTANCE.
     */
    public final SharedInstance handler = new SharedInstance();
    public volatile boolean running;

    public final LinkedHashMap entries = new LinkedHashMap();
    public final LinkedHashSet observers = new LinkedHashSet();

    // Closes the given resource; failures are handed to the shared error handler.
    public static void closeQuietly(AutoCloseable closeable) {
        // A null argument does nothing, and any Exception raised inside is caught, so none reaches
        // the caller.
        if (closeable != null) {
            try {
                com.google.android.gms.internal.mlkit_translate.b_2.q(closeable);
            } catch (Exception e) {
                com.google.gson.reflect.a_2.l(e);
            }
        }
    }
}
