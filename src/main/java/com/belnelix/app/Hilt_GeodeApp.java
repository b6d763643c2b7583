/*
 * Base Application that owns the application-wide component manager and injects the app into
 * itself during onCreate. The component is reached through componentManager, and injection happens
 * at most once, before Application.onCreate runs.
 */
package com.belnelix.app;

import android.app.Application;

import app.text.MultiTypeHolder;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GeodeApp extends Application implements GeneratedComponentManagerHolder {
    /**
     * Set once injection has run; guards onCreate against injecting twice.
     */
    public boolean injected = false;
    /**
     * Built eagerly at construction, so the manager exists before any call to componentManager or
     * generatedComponent.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new MultiTypeHolder(this, 9));

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final GeneratedComponentManager componentManager() {
        return this.componentManager;
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return this.componentManager.generatedComponent();
    }

    @Override // android.app.Application
    public void onCreate() {
        if (!this.injected) {
            // The flag is set before injecting, so a repeated onCreate call skips the inject call.
            this.injected = true;
            ((GeodeApp_GeneratedInjector) this.componentManager.generatedComponent()).injectGeodeApp((GeodeApp) UnsafeCasts.unsafeCast(this));
        }
        // Runs after injection, so the app's fields are filled by the time Application.onCreate
        // executes.
        super.onCreate();
    }
}
