/*
 * Assembles the component for a view inside a fragment. view() must run before build(), and each
 * build() returns a new ViewWithFragmentComponentImpl.
 */
package com.belnelix.app;

import android.view.View;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder for the components of views hosted in a fragment.
 */
public final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
    public View view;

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
        // getClass() on a null view throws NullPointerException before the field is assigned, so
        // it acts as the null check.
        view.getClass();
        this.view = view;
        return this;
    }

    /**
     * view must be set first through view(). The built component does not receive the view.
     */
    @Override
    public ViewWithFragmentComponent build() {
        Preconditions.checkBuilderRequirement(this.view, View.class);
        return new ViewWithFragmentComponentImpl();
    }
}
