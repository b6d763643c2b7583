/*
 * Callback list for the service; when a callback's process dies, its registration cookie, cast to
 * Integer, is removed from the service's e collection.
 */
package androidx.room;

import android.os.RemoteCallbackList;

public final class x_2 extends RemoteCallbackList<g_2> {
    public final MultiInstanceInvalidationService a;

    public x_2(MultiInstanceInvalidationService service) {
        super();
        this.a = service;
    }

    @Override
    public final void onCallbackDied(g_2 callback, Object cookie) {
        this.a.e.remove((Integer) cookie);
    }
}
