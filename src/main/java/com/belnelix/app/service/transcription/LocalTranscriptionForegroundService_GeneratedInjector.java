/*
 * Hilt entry point in the service component. The base service calls its single method from
 * onCreate to fill the injected members of LocalTranscriptionForegroundService.
 */
package com.belnelix.app.service.transcription;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({ServiceComponent.class})
@OriginatingElement(topLevelClass = LocalTranscriptionForegroundService.class)
@GeneratedEntryPoint
public interface LocalTranscriptionForegroundService_GeneratedInjector {
    void injectLocalTranscriptionForegroundService(LocalTranscriptionForegroundService localTranscriptionForegroundService);
}
