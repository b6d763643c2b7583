/*
 * Assembles the retained activity component from the application component once a
 * SavedStateHandleHolder has been given. savedStateHandleHolder() must run before build(). build()
 * refuses to run without the holder, then creates a new ActivityRetainedComponentImpl over the
 * application component on every call.
 */
package com.belnelix.app;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/** Builds the retained activity component over the application component. */
public final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    public final AppComponentImpl appComponent;
    public SavedStateHandleHolder savedStateHandleHolder;

    public ActivityRetainedComponentBuilderImpl(AppComponentImpl appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public final ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
        // Null is rejected here with NullPointerException, and returning this lets the setter
        // chain into build().
        this.savedStateHandleHolder = Preconditions.checkNotNull(holder);
        return this;
    }

    @Override
    public final ActivityRetainedComponent build() {
        // Throws IllegalStateException if no holder was set.
        Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
        return new ActivityRetainedComponentImpl(this.appComponent);
    }
}
