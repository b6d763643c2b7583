/*
 * Sets the injectable fields of each service when Hilt injects it, reading every dependency from
 * providers held by singletonImpl. Nothing is created or cached here; each inject method calls
 * get() on the matching provider and casts the raw result. Instance sharing between services
 * therefore follows the scoping of those providers. The playback service has no fields to set.
 */
package com.belnelix.app;

import com.belnelix.app.data.local.database.SummaryTemplateDao;
import com.belnelix.app.data.local.datastore.RecordingStateDataStore;
import com.belnelix.app.data.repository.RecordingRepository;
import com.belnelix.app.data.repository.UserPreferencesRepository;
import com.belnelix.app.data.repository.UserRepository;
import com.belnelix.app.push.GeodeFirebaseMessagingService;
import com.belnelix.app.service.ApkDownloadService;
import com.belnelix.app.service.AudioExtractionForegroundService;
import com.belnelix.app.service.AudioRecorder;
import com.belnelix.app.service.PlaybackService;
import com.belnelix.app.service.RecordingService;
import com.belnelix.app.service.RecordingTracker;
import com.belnelix.app.service.transcription.CloudTranscriptionSync;
import com.belnelix.app.service.transcription.LocalTranscriptionForegroundService;
import com.belnelix.app.service.transcription.LocalTranscriptionProcessor;
import com.belnelix.app.service.transcription.TranscriptionController;
import com.belnelix.app.service.transcription.TranscriptionPersister;
import com.belnelix.app.service.transcription.TranscriptionState;
import com.belnelix.app.notification.DownloadNotifier;
import com.belnelix.app.notification.NotificationContextHolder;
import com.belnelix.app.notification.TranscriptionNotifier;
import com.belnelix.app.update.MergedApkVerifier;
import com.belnelix.app.update.UpdateListener;
import com.belnelix.app.data.local.file.AudioExtractor;
import com.belnelix.app.data.local.file.AudioFileHelper;
import com.belnelix.app.data.local.preferences.AppPreferences;
import com.belnelix.app.push.PushTokenSyncManager;
import com.belnelix.app.util.MediaFileProcessor;

public final class ServiceInjectorImpl extends ServiceComponentBase {
    /**
     * The only state; all inject methods read their providers from it.
     */
    public final AppComponentImpl singletonImpl;

    public ServiceInjectorImpl(AppComponentImpl singletonImpl) {
        this.singletonImpl = singletonImpl;
    }

    /**
     * Fields are set in a fixed order, but each get() is independent, so reordering them changes
     * only the order in which providers are first resolved.
     */
    @Override
    public final void injectApkDownloadService(ApkDownloadService service) {
        service.downloadNotifier = (DownloadNotifier) singletonImpl.provideDownloadNotifier.get();
        service.appPreferences = (AppPreferences) singletonImpl.bindPreferencesProvider.get();
        service.updateListener = (UpdateListener) singletonImpl.provideUpdateListener.get();
        service.mergedApkVerifier = (MergedApkVerifier) singletonImpl.mergedApkVerifierProvider.get();
    }

    /**
     * This service and RecordingService read the same provideAudioFileHelperProvider, and it
     * shares recordingRepositoryProvider with the recording and local transcription services, so
     * these fields point at whatever instances those providers hand out.
     */
    @Override
    public final void injectAudioExtractionForegroundService(AudioExtractionForegroundService service) {
        service.recordingRepository = (RecordingRepository) singletonImpl.recordingRepositoryProvider.get();
        service.audioExtractor = (AudioExtractor) singletonImpl.audioExtractorProvider.get();
        service.audioFileHelper = (AudioFileHelper) singletonImpl.provideAudioFileHelperProvider.get();
        service.notificationContextHolder = (NotificationContextHolder) singletonImpl.notificationContextHolderProvider.get();
        service.transcriptionController = (TranscriptionController) singletonImpl.transcriptionControllerProvider.get();
    }

    @Override
    public final void injectGeodeFirebaseMessagingService(GeodeFirebaseMessagingService service) {
        // Push messaging gets only two fields, the token sync manager and the cloud transcription
        // sync, both from singletonImpl.
        service.pushTokenSyncManager = (PushTokenSyncManager) singletonImpl.pushTokenSyncManagerProvider.get();
        service.cloudTranscriptionSync = (CloudTranscriptionSync) singletonImpl.cloudTranscriptionSyncProvider.get();
    }

    @Override
    public final void injectLocalTranscriptionForegroundService(LocalTranscriptionForegroundService service) {
        service.recordingRepository = (RecordingRepository) singletonImpl.recordingRepositoryProvider.get();
        service.localTranscriptionProcessor = (LocalTranscriptionProcessor) singletonImpl.localTranscriptionProcessorProvider.get();
        service.transcriptionPersister = (TranscriptionPersister) singletonImpl.transcriptionPersisterProvider.get();
        // Unlike its neighbours this provider field has no Provider suffix; it is still read with
        // get() like the others.
        service.transcriptionNotifier = (TranscriptionNotifier) singletonImpl.transcriptionNotifier.get();
        service.transcriptionState = (TranscriptionState) singletonImpl.transcriptionStateProvider.get();
    }

    /**
     * The body is empty because PlaybackService has no fields for this component to set, but the
     * override must exist because the injector interface declares it.
     */
    @Override
    public final void injectPlaybackService(PlaybackService service) {
    }

    /**
     * RecordingService has the widest set of dependencies here, nine fields, including the summary
     * template DAO and the user preferences repository, which comes from
     * settingsRepositoryProvider as in the fragment injectors.
     */
    @Override
    public final void injectRecordingService(RecordingService service) {
        service.audioRecorder = (AudioRecorder) singletonImpl.audioRecorderProvider.get();
        // MainFragment is given its tracker from the same recordingTrackerProvider, so the service
        // and that screen read the tracker through one provider.
        service.recordingTracker = (RecordingTracker) singletonImpl.recordingTrackerProvider.get();
        service.recordingRepository = (RecordingRepository) singletonImpl.recordingRepositoryProvider.get();
        service.recordingStateDataStore = (RecordingStateDataStore) singletonImpl.provideRecordingStateDataStoreProvider.get();
        service.audioFileHelper = (AudioFileHelper) singletonImpl.provideAudioFileHelperProvider.get();
        service.summaryTemplateDao = (SummaryTemplateDao) singletonImpl.provideSummaryTemplateDaoProvider.get();
        service.userPreferencesRepository = (UserPreferencesRepository) singletonImpl.settingsRepositoryProvider.get();
        service.userRepository = (UserRepository) singletonImpl.userRepositoryProvider.get();
        service.mediaFileProcessor = (MediaFileProcessor) singletonImpl.provideMediaFileProcessorProvider.get();
    }

}
