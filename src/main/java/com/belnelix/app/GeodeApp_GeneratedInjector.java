/*
 * Single-method contract installed in the singleton component, through which Hilt_GeodeApp injects
 * the application in onCreate.
 */
package com.belnelix.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = GeodeApp.class)
@InstallIn({SingletonComponent.class})
@GeneratedEntryPoint
public interface GeodeApp_GeneratedInjector {
    void injectGeodeApp(GeodeApp geodeApp);
}
