/*
 * Activity-retained component that outlives single activity instances; it creates activity
 * component builders bound to itself and the application component, and hands out one memoized
 * retained lifecycle.
 */
package com.belnelix.app;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedComponentImpl extends AbstractActivityRetainedComponent {
    public final ActivityRetainedComponentImpl self = this;
    public final AppComponentImpl applicationComponent;
    public final Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
        this.applicationComponent = appComponentImpl;
        // DoubleCheck memoizes the provider, so getActivityRetainedLifecycle returns the same
        // lifecycle object on every call for this component.
        this.lifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override // dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint
    public ActivityComponentBuilder activityComponentBuilder() {
        // Each call returns a new builder carrying the application component and this retained
        // component as parents.
        return new ActivityComponentBuilderImpl(this.applicationComponent, this.self);
    }

    @Override // dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) this.lifecycleProvider.get();
    }
}
