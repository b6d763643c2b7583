/*
 * Base class for the local transcription foreground service. It builds one Hilt
 * ServiceComponentManager on demand, and in onCreate it uses that manager's component to inject
 * the concrete service before Service.onCreate runs. componentManager and generatedComponent share
 * that single manager.
 */
package com.belnelix.app.service.transcription;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_LocalTranscriptionForegroundService extends Service implements GeneratedComponentManagerHolder {
    public volatile ServiceComponentManager serviceComponentManager;
    public final Object lock = new Object();
    public boolean injected = false;

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked creation under lock: the volatile field lets other threads see a fully
        // built manager, and the second check stops racing threads from building two.
        if (this.serviceComponentManager == null) {
            synchronized (this.lock) {
                if (this.serviceComponentManager == null) {
                    this.serviceComponentManager = new ServiceComponentManager(this);
                }
            }
        }
        return this.serviceComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final void onCreate() {
        // The flag lets injection run at most once for this object, even if onCreate is called
        // again.
        if (!this.injected) {
            this.injected = true;
            ((LocalTranscriptionForegroundService_GeneratedInjector) generatedComponent()).injectLocalTranscriptionForegroundService((LocalTranscriptionForegroundService) UnsafeCasts.unsafeCast(this));
        }
        super.onCreate();
    }
}
