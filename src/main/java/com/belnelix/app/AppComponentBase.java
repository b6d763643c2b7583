/*
 * Declares the application-wide Hilt component type by joining every entry point it must serve:
 * the app's own injector and entry points for analytics, log setup and workers, plus Hilt's hooks
 * for building activity-retained and service components and for the fragment context fix.
 */
package com.belnelix.app;

import com.belnelix.app.analytics.AnalyticsEntryPoint;
import com.belnelix.app.core.log.LogInitializer;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AppComponentBase implements GeodeApp.AppEntryPoint, GeodeApp_GeneratedInjector, AnalyticsEntryPoint, LogInitializer.LogInitializerEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, com.belnelix.app.worker.WorkerEntryPoint {
}
