/*
 * Gives each name one shared ReentrantLock from a static map, so holders built with the same name
 * lock the same object. When requested, each holder also gets its own tracker built from the name.
 */
package app.concurrent.lock;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.binding.IdentityVerifyBinding;
import app.concurrent.monitor.MonitorToken;

public final class NamedLockHolder {
    public static final MonitorToken LOCK_MUTEX = new MonitorToken(5);

    public static final LinkedHashMap LOCKS = new LinkedHashMap();

    public final ReentrantLock lock;
    public final IdentityVerifyBinding tracker;


    public NamedLockHolder(String internalName, boolean withTracker) {
        ReentrantLock l;
        // one shared lock per name
        synchronized (LOCK_MUTEX) {
            LinkedHashMap lockMap = LOCKS;
            // Lookup and insert run under the mutex, so two threads asking for a new name cannot
            // create two locks. Entries are never removed, so the map keeps one lock per distinct
            // name.
            l = (ReentrantLock) lockMap.get(internalName);
            if (l == null) {
                l = new ReentrantLock();
                lockMap.put(internalName, l);
            }
        }
        this.lock = l;
        this.tracker = withTracker ? new IdentityVerifyBinding(internalName) : null;
    }
}
