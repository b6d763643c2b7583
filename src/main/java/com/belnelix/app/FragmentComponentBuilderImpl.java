/*
 * Assembles a fragment component under the application, retained and activity components. Those
 * three are public fields with no constructor, so whoever creates the builder must assign them
 * before build(). build() passes them on as they stand. fragment() must also run first, because
 * build() checks the target it sets.
 */
package com.belnelix.app;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds a fragment component under its application, retained and activity components.
 */
public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    public AppComponentImpl applicationComponent;
    public ActivityRetainedComponentImpl retainedComponent;
    public ActivityComponentImpl activityComponent;
    public Fragment target;

    @Override
    public FragmentComponent build() {
        // Fails when fragment() was not called first to set target.
        Preconditions.checkBuilderRequirement(target, Fragment.class);
        return new FragmentComponentImpl(applicationComponent, retainedComponent, activityComponent);
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        // This throws NullPointerException when fragment is null, before target is overwritten.
        fragment.getClass();
        this.target = fragment;
        return this;
    }
}
