/*
 * Assembles the activity-level component after activity() and then build() are called, in that
 * order. The application and retained components come in through the constructor and stay fixed.
 * The activity is the only value set later. build() checks that the activity was supplied, then
 * creates a fresh ActivityComponentImpl over the two parents, so every call yields a new
 * component.
 */
package com.belnelix.app;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.Preconditions;

/** Builds an activity component under its application and retained components. */
public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl retainedComponent;
    public Activity activity;

    public ActivityComponentBuilderImpl(AppComponentImpl appComponent, ActivityRetainedComponentImpl retainedComponent) {
        this.appComponent = appComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public final ActivityComponentBuilder activity(Activity activity) {
        // Null is rejected here with NullPointerException, and returning this lets the call chain
        // into build().
        this.activity = Preconditions.checkNotNull(activity);
        return this;
    }

    @Override
    public final ActivityComponent build() {
        // Throws IllegalStateException when activity() was never called.
        Preconditions.checkBuilderRequirement(this.activity, Activity.class);
        return new ActivityComponentImpl(this.appComponent, this.retainedComponent);
    }
}
