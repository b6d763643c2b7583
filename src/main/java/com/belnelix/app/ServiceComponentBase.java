/*
 * Combines the injector interfaces of the app's six services (push messaging, APK download, audio
 * extraction, playback, recording and local transcription) into one Hilt service component type.
 */
package com.belnelix.app;

import com.belnelix.app.push.GeodeFirebaseMessagingService_GeneratedInjector;
import com.belnelix.app.service.ApkDownloadService_GeneratedInjector;
import com.belnelix.app.service.AudioExtractionForegroundService_GeneratedInjector;
import com.belnelix.app.service.PlaybackService_GeneratedInjector;
import com.belnelix.app.service.RecordingService_GeneratedInjector;
import com.belnelix.app.service.transcription.LocalTranscriptionForegroundService_GeneratedInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * ServiceInjectorImpl extends this type and must implement one inject method for each injector
 * listed.
 */
public abstract class ServiceComponentBase implements GeodeFirebaseMessagingService_GeneratedInjector, ApkDownloadService_GeneratedInjector, AudioExtractionForegroundService_GeneratedInjector, PlaybackService_GeneratedInjector, RecordingService_GeneratedInjector, LocalTranscriptionForegroundService_GeneratedInjector, ServiceComponent, GeneratedComponent {
}
