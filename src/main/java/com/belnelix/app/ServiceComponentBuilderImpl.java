/*
 * Assembles the service component. The application component arrives through the constructor and
 * service() records the service. build() then creates a new ServiceInjectorImpl over the
 * application component.
 */
package com.belnelix.app;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/** Builds the component that injects services. */
public final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    public final AppComponentImpl appComponent;
    public Service service;

    public ServiceComponentBuilderImpl(AppComponentImpl appComponent) {
        this.appComponent = appComponent;
    }

    @Override
    public final ServiceComponentBuilder service(Service service) {
        // Null is rejected here with NullPointerException.
        this.service = Preconditions.checkNotNull(service);
        return this;
    }

    @Override
    public final ServiceComponent build() {
        // Throws IllegalStateException when service() was not called before build().
        Preconditions.checkBuilderRequirement(this.service, Service.class);
        return new ServiceInjectorImpl(this.appComponent);
    }
}
