/*
 * Provider whose get delegates to Hilt's lifecycle module factory; ActivityRetainedComponentImpl
 * wraps it in DoubleCheck so the factory's result is kept rather than re-created per call.
 */
package com.belnelix.app;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.internal.Provider;

public final class ActivityRetainedLifecycleProvider implements Provider {
    @Override
    public final Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
