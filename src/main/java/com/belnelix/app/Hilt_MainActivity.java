/*
 * Base activity for MainActivity that wires it into Hilt. Its constructor registers an injection
 * listener for when the context becomes available; the activity component manager is created
 * lazily on first use; the default view model factory is routed through Hilt's activity factory;
 * and saved-state holders are set up after onCreate and cleared after onDestroy.
 */
package com.belnelix.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked locking in componentManager publishes a fully built manager
     * to other threads.
     */
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_MainActivity() {
        // Registered in the constructor so the listener is in place before the activity's
        // context-available callbacks run during creation.
        addOnContextAvailableListener(new ActivityInjector((MainActivity) this, 0));
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ActivityComponentManager componentManager() {
        if (this.activityComponentManager == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating a manager.
            synchronized (this.componentManagerLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.activityComponentManager;
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The framework's own factory is passed as the fallback that Hilt's activity factory
        // wraps.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called after super.onCreate, so the holders are set up only once the base activity has
        // been created.
        componentManager().initSavedStateHandleHolders();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so the holders stay available for the whole of the base
        // teardown.
        componentManager().clearSavedStateHandleHolders();
    }
}
