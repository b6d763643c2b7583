/*
 * Collects a SavedStateHandle and a ViewModelLifecycle through chained setters, then builds a
 * ViewModel component tied to the application and retained-activity components given at
 * construction. build() requires both values. The lifecycle is checked but not passed on; only the
 * handle goes to the new component.
 */
package com.belnelix.app;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Preconditions;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

/**
 * Builder for ViewModel-scoped Hilt components.
 */
public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl componentBuilder;
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;

    public ViewModelComponentBuilderImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
        this.appComponent = appComponentImpl;
        this.componentBuilder = activityRetainedComponentImpl;
    }

    @Override
    public final ViewModelComponent build() {
        // checkBuilderRequirement throws IllegalStateException while a value is still null, so
        // build() fails until both setters have run.
        Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
        ActivityRetainedComponentImpl activityRetainedComponentImpl = this.componentBuilder;
        return new ViewModelComponentImpl(this.appComponent, activityRetainedComponentImpl, this.savedStateHandle);
    }

    @Override
    public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // Calling getClass() on a null handle throws NullPointerException, so null is rejected
        // before it is stored.
        handle.getClass();
        this.savedStateHandle = handle;
        return this;
    }

    @Override
    public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        // The same null rejection applies to the lifecycle.
        lifecycle.getClass();
        this.viewModelLifecycle = lifecycle;
        return this;
    }
}
