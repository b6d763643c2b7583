/*
 * Builds the application-wide dependency graph as lazily created singletons. The constructor gives
 * every provider field except delegateHolder a SwitchingProvider2 with an integer id and wraps it
 * in DoubleCheck, so the first get() creates the object and every later get() returns that same
 * one. Typed getters hand selected singletons to callers outside the graph. The two child builders
 * receive this component, so retained-activity and service components can reach the same
 * providers. Every getter reads a final field set in the constructor, so the constructor must
 * finish before any getter is used.
 */
package com.belnelix.app;

import app.comments.CommentCoordinator;
import com.belnelix.app.analytics.AnalyticsTracker;
import com.belnelix.app.core.AppLocaleManager;
import com.belnelix.app.data.billing.GoogleBillingService;
import com.belnelix.app.data.billing.SelfHostedGoogleBillingService;
import com.belnelix.app.data.device.DeviceIdProvider;
import com.belnelix.app.data.local.database.AppDatabase;
import com.belnelix.app.data.local.database.BenefitConfigDao;
import com.belnelix.app.data.local.database.MembershipTransitionDao;
import com.belnelix.app.data.local.database.ProductCatalogItemDao;
import com.belnelix.app.data.local.database.RecordingDao;
import com.belnelix.app.data.local.database.RecordingSegmentDao;
import com.belnelix.app.data.local.database.SpeakerDao;
import com.belnelix.app.data.local.database.SummaryTemplateDao;
import com.belnelix.app.data.local.database.UserBenefitDao;
import com.belnelix.app.data.local.database.UserDao;
import com.belnelix.app.data.local.database.UserIdentityDao;
import com.belnelix.app.data.local.database.UserIdentitySnapshotDao;
import com.belnelix.app.data.local.datastore.EntitlementValidationDataStore;
import com.belnelix.app.data.local.datastore.PaymentPreferencesDataStore;
import com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore;
import com.belnelix.app.data.local.datastore.RecordingStateDataStore;
import com.belnelix.app.data.local.datastore.ReviewPreferencesDataStore;
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore;
import com.belnelix.app.data.local.file.AudioExtractor;
import com.belnelix.app.data.local.file.AudioFileHelper;
import com.belnelix.app.data.local.preferences.AppPreferences;
import com.belnelix.app.data.repository.BillingProductRepository;
import com.belnelix.app.data.repository.CreemRepository;
import com.belnelix.app.data.repository.OnboardingRepository;
import com.belnelix.app.data.repository.ProductCatalogRepository;
import com.belnelix.app.data.repository.PurchaseRepository;
import com.belnelix.app.data.repository.RecordingRepository;
import com.belnelix.app.data.repository.RecordingSegmentRepository;
import com.belnelix.app.data.repository.SpeakerRepository;
import com.belnelix.app.data.repository.SummaryTemplateRepository;
import com.belnelix.app.data.repository.UserBenefitRepository;
import com.belnelix.app.data.repository.UserIdentityRepository;
import com.belnelix.app.data.repository.UserPreferencesRepository;
import com.belnelix.app.data.repository.UserRepository;
import com.belnelix.app.domain.benefit.BenefitEligibilityChecker;
import com.belnelix.app.domain.benefit.BenefitStatusMapper;
import com.belnelix.app.domain.onboarding.OnboardingDemoSeeder;
import com.belnelix.app.network.api.CloudSummaryApiService;
import com.belnelix.app.network.api.CloudTranscriptionApiService;
import com.belnelix.app.network.api.CreemApiService;
import com.belnelix.app.network.api.PublicApiService;
import com.belnelix.app.network.api.UserApiService;
import com.belnelix.app.network.api.UserCommentApiService;
import com.belnelix.app.network.interceptor.AcceptLanguageInterceptor;
import com.belnelix.app.network.interceptor.AuthInterceptor;
import com.belnelix.app.network.interceptor.NetworkUserAgentInterceptor;
import com.belnelix.app.network.interceptor.TokenAuthenticator;
import com.belnelix.app.network.interceptor.UrlOverrideInterceptor;
import com.belnelix.app.notification.DownloadNotifier;
import com.belnelix.app.notification.NotificationContextHolder;
import com.belnelix.app.notification.TranscriptionNotifier;
import com.belnelix.app.push.PushTokenProvider;
import com.belnelix.app.push.PushTokenSyncManager;
import com.belnelix.app.service.AudioRecorder;
import com.belnelix.app.service.RecordingRecoveryService;
import com.belnelix.app.service.RecordingTracker;
import com.belnelix.app.service.summary.CloudSummaryRepository;
import com.belnelix.app.service.summary.PromptAssembler;
import com.belnelix.app.service.summary.SummaryEngineImpl;
import com.belnelix.app.service.summary.SummaryService;
import com.belnelix.app.service.transcription.CloudTranscriptionSync;
import com.belnelix.app.service.transcription.LocalTranscriptionProcessor;
import com.belnelix.app.service.transcription.TranscriptionContract;
import com.belnelix.app.service.transcription.TranscriptionController;
import com.belnelix.app.service.transcription.TranscriptionPersister;
import com.belnelix.app.service.transcription.TranscriptionQueue;
import com.belnelix.app.service.transcription.TranscriptionState;
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine;
import com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl;
import com.belnelix.app.service.transcription.engine.ModelInstaller;
import com.belnelix.app.service.transcription.engine.TranscriptionStateStore;
import com.belnelix.app.service.transfer.FileTransferClient;
import com.belnelix.app.service.transfer.MacDiscoveryService;
import com.belnelix.app.translation.TranslationManager;
import com.belnelix.app.translation.TranslationObserver;
import com.belnelix.app.ui.main.MainStateHolder;
import com.belnelix.app.ui.recordingresult.RecordingResultDependencies;
import com.belnelix.app.update.HPatchUpdater;
import com.belnelix.app.update.MergedApkVerifier;
import com.belnelix.app.update.UpdateCheckerImpl;
import com.belnelix.app.update.UpdatePlanner;
import com.belnelix.app.update.UpdateRepositoryImpl;
import com.belnelix.app.update.UpdateStateStore;
import com.belnelix.app.util.HttpClientFactory;
import com.belnelix.app.util.MediaFileProcessor;
import com.belnelix.app.util.SummaryTemplateMigrator;
import com.google.gson.Gson;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import com.google.common.collect.ImmutableSet;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import java.util.Set;
import com.belnelix.app.logging.LogFileManager;
import com.belnelix.app.logging.FileLogTree;
import com.belnelix.app.navigation.ActivityNavigator;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Application-wide component. Every provider field comes from one call that takes this component
 * and an integer id. Ids 0 through 96 are each used exactly once, and 11 is the only one not kept
 * in a field. The getters below cast whatever get() returns, so an id paired with the wrong field
 * fails with ClassCastException at the first getter call, not at construction.
 */
public final class AppComponentImpl extends AppComponentBase {
    /**
     * Id 50; analyticsTracker() returns the one instance it caches.
     */
    public final Provider<AnalyticsTracker> analyticsTrackerProvider;
    /**
     * Always this same object. It is passed to every SwitchingProvider2 and to both child
     * builders, so they all reach these fields.
     */
    public final AppComponentImpl appComponent;
    /**
     * The constructor's module, which carries the application Context, kept as given.
     */
    public final ApplicationContextModule applicationContextModule;
    /**
     * Id 9, read by getAppLanguageManager().
     */
    public final Provider<AppLocaleManager> appLanguageManagerProvider;
    /**
     * Id 58. Its wrapper is created just before id 57's, and it is read by fileManager().
     */
    public final Provider<LogFileManager> provideLogFileManagerProvider;
    /**
     * Id 57, read by fileTree().
     */
    public final Provider<FileLogTree> fileTreeProvider;
    /**
     * Id 23, read by getIdentityRepository(). It is wrapped only after ids 24 through 28 are.
     */
    public final Provider<UserIdentityRepository> userIdentityRepositoryProvider;
    /**
     * Id 36, read by getPushTokenSyncManager(). It is wrapped right after id 37.
     */
    public final Provider<PushTokenSyncManager> pushTokenSyncManagerProvider;
    /**
     * Id 4, read by getRecordingRecoveryService(). It is wrapped after ids 5, 6 and 7.
     */
    public final Provider<RecordingRecoveryService> recordingRecoveryServiceProvider;
    /**
     * Id 5, read by getRecordingRepository().
     */
    public final Provider<RecordingRepository> recordingRepositoryProvider;
    /**
     * Id 10, read by getRegionHelper(). It is created only after delegateHolder has its delegate.
     */
    public final Provider<HttpClientFactory> regionHelperProvider;
    /**
     * Id 8, read by getSettingsRepository().
     */
    public final Provider<UserPreferencesRepository> settingsRepositoryProvider;
    /**
     * Id 0, read by getTemplateMigrationManager(). It is wrapped fourth, after ids 2, 1 and 3.
     */
    public final Provider<SummaryTemplateMigrator> summaryTemplateMigratorProvider;
    /**
     * Id 38, typed as TranscriptionQueue and returned by getTranscriptionQueue() as a
     * TranscriptionContract.
     */
    public final Provider<TranscriptionQueue> transcriptionQueueProvider;
    /**
     * Id 21, read by getTranslationManager(). It is wrapped after id 22.
     */
    public final Provider<TranslationManager> translationManagerProvider;
    /**
     * Id 29, read by getUserBenefitRepository(). It is wrapped after ids 30 through 35.
     */
    public final Provider<UserBenefitRepository> userBenefitRepositoryProvider;
    /**
     * Id 28, read by getUserRepository().
     */
    public final Provider<UserRepository> userRepositoryProvider;
    /**
     * The one field that is not a DoubleCheck wrapper. It starts with no delegate, and the
     * constructor later gives it the OkHttpClient provider for id 11.
     */
    public final SwitchingProvider delegateHolder;
    /**
     * Id 1, one shared instance per component.
     */
    public final Provider<SummaryTemplateDao> provideSummaryTemplateDaoProvider;
    /**
     * Id 2, the first provider the constructor wraps.
     */
    public final Provider<AppDatabase> provideDatabaseProvider;
    /**
     * Id 3, one shared instance.
     */
    public final Provider<AppPreferences> bindPreferencesProvider;
    /**
     * Id 6; it is wrapped before id 5.
     */
    public final Provider<RecordingDao> provideRecordingDaoProvider;
    /**
     * Id 7, one shared instance.
     */
    public final Provider<RecordingStateDataStore> provideRecordingStateDataStoreProvider;
    /**
     * Id 12; it is wrapped after id 13.
     */
    public final Provider<AuthInterceptor> authInterceptorProvider;
    /**
     * Id 13, one shared instance.
     */
    public final Provider<UserPreferencesDataStore> provideUserPreferencesDataStoreProvider;
    /**
     * Id 14, one shared instance.
     */
    public final Provider<AcceptLanguageInterceptor> acceptLanguageInterceptorProvider;
    /**
     * Id 15. It is wrapped after ids 16, 17 and 18, while delegateHolder is still empty.
     */
    public final Provider<TokenAuthenticator> tokenAuthenticatorProvider;
    /**
     * Id 16, one shared instance.
     */
    public final Provider<UserDao> provideUserDaoProvider;
    /**
     * Id 17, one shared instance.
     */
    public final Provider<DeviceIdProvider> provideDeviceIdProvider;
    /**
     * Id 18, one shared instance.
     */
    public final Provider<ActivityNavigator> activityNavigatorProvider;
    /**
     * Id 19. Its wrapper exists before delegateHolder receives a delegate.
     */
    public final Provider<NetworkUserAgentInterceptor> networkUserAgentInterceptorProvider;
    /**
     * Id 20, the last wrapper created before delegateHolder is filled.
     */
    public final Provider<UrlOverrideInterceptor> urlOverrideInterceptorProvider;
    /**
     * Id 22; it is wrapped ahead of id 21.
     */
    public final Provider<TranslationObserver> provideTranslationObserverProvider;
    /**
     * Id 24; it is wrapped after id 25.
     */
    public final Provider<UserApiService> provideUserApiServiceProvider;
    /**
     * Id 25, one shared instance.
     */
    public final Provider<Retrofit> provideRetrofitProvider;
    /**
     * Id 26, one shared instance.
     */
    public final Provider<UserIdentityDao> provideUserIdentityDaoProvider;
    /**
     * Id 27, one shared instance.
     */
    public final Provider<UserIdentitySnapshotDao> provideUserIdentitySnapshotDaoProvider;
    /**
     * Id 30, one shared instance.
     */
    public final Provider<CreemApiService> provideCreemApiServiceProvider;
    /**
     * Id 31, one shared instance.
     */
    public final Provider<PublicApiService> providePublicApiServiceProvider;
    /**
     * Id 32, one shared instance.
     */
    public final Provider<UserBenefitDao> provideUserBenefitDaoProvider;
    /**
     * Id 33, one shared instance.
     */
    public final Provider<BenefitConfigDao> provideBenefitConfigDaoProvider;
    /**
     * Id 34; a single instance for the whole component.
     */
    public final Provider<Gson> provideGsonProvider;
    /**
     * Id 35, one shared instance.
     */
    public final Provider<PendingUsageReductionDataStore> providePendingReductionProvider;
    /**
     * Id 37; it is wrapped before id 36.
     */
    public final Provider<PushTokenProvider> pushTokenProvider;
    /**
     * Id 39; it is wrapped after id 40.
     */
    public final Provider<RecordingSegmentRepository> recordingSegmentRepositoryProvider;
    /**
     * Id 40, one shared instance.
     */
    public final Provider<RecordingSegmentDao> provideRecordingSegmentDaoProvider;
    /**
     * Id 41; it is wrapped after id 42.
     */
    public final Provider<SpeakerRepository> speakerRepositoryProvider;
    /**
     * Id 42, one shared instance.
     */
    public final Provider<SpeakerDao> provideSpeakerDaoProvider;
    /**
     * Id 43, read by summaryService(). It is wrapped only after ids 44 through 50.
     */
    public final Provider<SummaryService> summaryServiceProvider;
    /**
     * Id 44, one shared instance.
     */
    public final Provider<SummaryTemplateRepository> bindSummaryTemplateRepositoryProvider;
    /**
     * Id 45; it is wrapped after id 46.
     */
    public final Provider<SummaryEngineImpl> bindSummaryEngineProvider;
    /**
     * Id 46, one shared instance.
     */
    public final Provider<CloudSummaryApiService> provideCloudSummaryApiServiceProvider;
    /**
     * Id 47; it is wrapped after id 48.
     */
    public final Provider<PromptAssembler> promptAssemblerProvider;
    /**
     * Id 48, one shared instance.
     */
    public final Provider<CloudSummaryRepository> cloudSummaryRepositoryProvider;
    /**
     * Id 49, one shared instance.
     */
    public final Provider<BenefitStatusMapper> benefitStatusMapperProvider;
    /**
     * Id 51, typed as LocalTranscriptionEngineImpl. It is wrapped after ids 52, 53 and 54.
     */
    public final Provider<LocalTranscriptionEngineImpl> transcriptionListenerProvider;
    /**
     * Id 52, one shared instance.
     */
    public final Provider<MediaFileProcessor> provideMediaFileProcessorProvider;
    /**
     * Id 53, one shared instance.
     */
    public final Provider<ModelInstaller> provideModelInstallerProvider;
    /**
     * Id 54, one shared instance.
     */
    public final Provider<TranscriptionStateStore> provideTranscriptionStateStoreProvider;
    /**
     * Id 55, typed as CloudTranscriptionEngine. It is wrapped after id 56.
     */
    public final Provider<CloudTranscriptionEngine> transcriptionCallbackProvider;
    /**
     * Id 56, one shared instance.
     */
    public final Provider<CloudTranscriptionApiService> provideCloudTranscriptionApiServiceProvider;
    /**
     * Id 59, typed as MainStateHolder.
     */
    public final Provider<MainStateHolder> externalShareCoordinatorProvider;
    /**
     * Id 60, typed as UpdateCheckerImpl. It is wrapped after ids 61 through 65.
     */
    public final Provider<UpdateCheckerImpl> updateCoordinatorProvider;
    /**
     * Id 61, one shared instance.
     */
    public final Provider<UpdateRepositoryImpl> updateRepositoryProvider;
    /**
     * Id 62; it is wrapped after id 63.
     */
    public final Provider<UpdatePlanner> provideUpdatePlannerProvider;
    /**
     * Id 63, typed as HPatchUpdater.
     */
    public final Provider<HPatchUpdater> provideUpdateListener;
    /**
     * Id 64, one shared instance.
     */
    public final Provider<UpdateStateStore> updateStateStoreProvider;
    /**
     * Id 65, one shared instance.
     */
    public final Provider<DownloadNotifier> provideDownloadNotifier;
    /**
     * Id 66; it is wrapped after id 67.
     */
    public final Provider<GoogleBillingService> googleBillingServiceProvider;
    /**
     * Id 67, one shared instance.
     */
    public final Provider<SelfHostedGoogleBillingService> provideSelfHostedGoogleBillingServiceProvider;
    /**
     * Id 68, one shared instance.
     */
    public final Provider<RecordingTracker> recordingTrackerProvider;
    /**
     * Id 69; it is wrapped after ids 70 and 71.
     */
    public final Provider<CommentCoordinator> commentCoordinatorProvider;
    /**
     * Id 70, one shared instance.
     */
    public final Provider<ReviewPreferencesDataStore> provideReviewPreferencesDataStoreProvider;
    /**
     * Id 71, one shared instance.
     */
    public final Provider<UserCommentApiService> provideUserCommentApiServiceProvider;
    /**
     * Id 72, read by transcriptionController().
     */
    public final Provider<TranscriptionController> transcriptionControllerProvider;
    /**
     * Id 73, one shared instance.
     */
    public final Provider<MacDiscoveryService> macDiscoveryServiceProvider;
    /**
     * Id 74, one shared instance.
     */
    public final Provider<FileTransferClient> fileTransferClientProvider;
    /**
     * Id 75, one shared instance.
     */
    public final Provider<OnboardingRepository> onboardingRepositoryProvider;
    /**
     * Id 76; it is wrapped after id 77.
     */
    public final Provider<OnboardingDemoSeeder> onboardingDemoSeederProvider;
    /**
     * Id 77, one shared instance.
     */
    public final Provider<AudioFileHelper> provideAudioFileHelperProvider;
    /**
     * Id 78; it is wrapped after id 79.
     */
    public final Provider<CreemRepository> creemRepositoryProvider;
    /**
     * Id 79, one shared instance.
     */
    public final Provider<PaymentPreferencesDataStore> providePaymentPreferencesDataStoreProvider;
    /**
     * Id 80; it is wrapped after ids 81 and 82.
     */
    public final Provider<ProductCatalogRepository> productCatalogRepositoryProvider;
    /**
     * Id 81, one shared instance.
     */
    public final Provider<ProductCatalogItemDao> provideProductCatalogItemDaoProvider;
    /**
     * Id 82, one shared instance.
     */
    public final Provider<MembershipTransitionDao> provideMembershipTransitionDaoProvider;
    /**
     * Id 83, one shared instance.
     */
    public final Provider<BillingProductRepository> billingProductRepositoryProvider;
    /**
     * Id 84, one shared instance.
     */
    public final Provider<PurchaseRepository> purchaseRepositoryProvider;
    /**
     * Id 85, one shared instance.
     */
    public final Provider<RecordingResultDependencies> recordingResultDependenciesProvider;
    /**
     * Id 86, one shared instance.
     */
    public final Provider<TranscriptionState> transcriptionStateProvider;
    /**
     * Id 87; it is wrapped after id 88.
     */
    public final Provider<BenefitEligibilityChecker> benefitEligibilityCheckerProvider;
    /**
     * Id 88, one shared instance.
     */
    public final Provider<EntitlementValidationDataStore> provideEntitlementValidationDataStoreProvider;
    /**
     * Id 89; it is wrapped after id 90.
     */
    public final Provider<CloudTranscriptionSync> cloudTranscriptionSyncProvider;
    /**
     * Id 90, one shared instance.
     */
    public final Provider<TranscriptionPersister> transcriptionPersisterProvider;
    /**
     * Id 91, one shared instance.
     */
    public final Provider<MergedApkVerifier> mergedApkVerifierProvider;
    /**
     * Id 92, one shared instance.
     */
    public final Provider<AudioExtractor> audioExtractorProvider;
    /**
     * Id 93, one shared instance.
     */
    public final Provider<NotificationContextHolder> notificationContextHolderProvider;
    /**
     * Id 94, one shared instance.
     */
    public final Provider<AudioRecorder> audioRecorderProvider;
    /**
     * Id 95, one shared instance.
     */
    public final Provider<LocalTranscriptionProcessor> localTranscriptionProcessorProvider;
    /**
     * Id 96, the highest id and the last wrapper the constructor creates.
     */
    public final Provider<TranscriptionNotifier> transcriptionNotifier;

    /**
     * Fills every field but builds none of the dependencies. DoubleCheck.provider only wraps, and
     * nothing in this constructor calls get(). The assignment order follows neither id order nor
     * field order; for example, ids 2, 1, 3 and 0 are wrapped in that sequence.
     */
    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        // Assigned first because every SwitchingProvider2 below is handed this.appComponent. If
        // this were set later, those providers would receive null.
        this.appComponent = this;
        this.applicationContextModule = applicationContextModule;
        // Each call creates a fresh SwitchingProvider2. Giving two fields the same id would yield
        // two separate singletons rather than one shared instance.
        this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 2));
        this.provideSummaryTemplateDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 1));
        this.bindPreferencesProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 3));
        this.summaryTemplateMigratorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 0));
        this.provideRecordingDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 6));
        this.recordingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 5));
        this.provideRecordingStateDataStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 7));
        this.recordingRecoveryServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 4));
        this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 8));
        this.appLanguageManagerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 9));
        this.provideUserPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 13));
        this.authInterceptorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 12));
        this.acceptLanguageInterceptorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 14));
        // Created empty at this point, so the wrappers for ids 16 through 20 created next can
        // already refer to the holder before the OkHttpClient provider exists.
        this.delegateHolder = new SwitchingProvider();
        this.provideUserDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 16));
        this.provideDeviceIdProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 17));
        this.activityNavigatorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 18));
        this.tokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 15));
        this.networkUserAgentInterceptorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 19));
        this.urlOverrideInterceptorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 20));
        // Local alias for the holder, so the check and the assignment below act on the same
        // object.
        SwitchingProvider switchingProvider = this.delegateHolder;
        // The id 11 client provider is wrapped in DoubleCheck like the others, and the holder is
        // the only place this class keeps it.
        Provider<OkHttpClient> provider11 = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 11));
        // The delegate may only be set once
        if (switchingProvider.delegate != null) {
            throw new IllegalStateException();
        }
        // Done after the null check, so a second setup throws instead of replacing the first
        // client provider.
        switchingProvider.delegate = provider11;
        // The first wrapper created after the holder has its delegate.
        this.regionHelperProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 10));
        this.provideTranslationObserverProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 22));
        this.translationManagerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 21));
        this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 25));
        this.provideUserApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 24));
        this.provideUserIdentityDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 26));
        this.provideUserIdentitySnapshotDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 27));
        this.userRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 28));
        this.userIdentityRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 23));
        this.provideCreemApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 30));
        this.providePublicApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 31));
        this.provideUserBenefitDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 32));
        this.provideBenefitConfigDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 33));
        this.provideGsonProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 34));
        this.providePendingReductionProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 35));
        this.userBenefitRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 29));
        this.pushTokenProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 37));
        this.pushTokenSyncManagerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 36));
        this.provideRecordingSegmentDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 40));
        this.recordingSegmentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 39));
        this.provideSpeakerDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 42));
        this.speakerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 41));
        this.bindSummaryTemplateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 44));
        this.provideCloudSummaryApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 46));
        this.bindSummaryEngineProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 45));
        this.cloudSummaryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 48));
        this.promptAssemblerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 47));
        this.benefitStatusMapperProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 49));
        this.analyticsTrackerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 50));
        this.summaryServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 43));
        this.provideMediaFileProcessorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 52));
        this.provideModelInstallerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 53));
        this.provideTranscriptionStateStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 54));
        this.transcriptionListenerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 51));
        this.provideCloudTranscriptionApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 56));
        this.transcriptionCallbackProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 55));
        this.transcriptionQueueProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 38));
        this.provideLogFileManagerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 58));
        this.fileTreeProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 57));
        this.externalShareCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 59));
        this.updateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 61));
        this.provideUpdateListener = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 63));
        this.provideUpdatePlannerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 62));
        this.updateStateStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 64));
        this.provideDownloadNotifier = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 65));
        this.updateCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 60));
        this.provideSelfHostedGoogleBillingServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 67));
        this.googleBillingServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 66));
        this.recordingTrackerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 68));
        this.provideReviewPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 70));
        this.provideUserCommentApiServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 71));
        this.commentCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 69));
        this.transcriptionControllerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 72));
        this.macDiscoveryServiceProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 73));
        this.fileTransferClientProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 74));
        this.onboardingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 75));
        this.provideAudioFileHelperProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 77));
        this.onboardingDemoSeederProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 76));
        this.providePaymentPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 79));
        this.creemRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 78));
        this.provideProductCatalogItemDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 81));
        this.provideMembershipTransitionDaoProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 82));
        this.productCatalogRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 80));
        this.billingProductRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 83));
        this.purchaseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 84));
        this.recordingResultDependenciesProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 85));
        this.transcriptionStateProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 86));
        this.provideEntitlementValidationDataStoreProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 88));
        this.benefitEligibilityCheckerProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 87));
        this.transcriptionPersisterProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 90));
        this.cloudTranscriptionSyncProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 89));
        this.mergedApkVerifierProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 91));
        this.audioExtractorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 92));
        this.notificationContextHolderProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 93));
        this.audioRecorderProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 94));
        this.localTranscriptionProcessorProvider = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 95));
        // Id 96 completes the set. Each field is final, so after this line no provider can be
        // swapped.
        this.transcriptionNotifier = DoubleCheck.provider(new SwitchingProvider2(this.appComponent, 96));
    }

    @Override
    public final TranscriptionController transcriptionController() {
        // The first call makes id 72 build its object; later calls return that same object.
        return (TranscriptionController) this.transcriptionControllerProvider.get();
    }

    @Override
    public final SummaryService summaryService() {
        // Returns the id 43 singleton, created on the first call.
        return (SummaryService) this.summaryServiceProvider.get();
    }

    @Override
    public final AnalyticsTracker analyticsTracker() {
        // Returns the id 50 singleton.
        return (AnalyticsTracker) this.analyticsTrackerProvider.get();
    }

    @Override
    public final LogFileManager fileManager() {
        // Returns the id 58 singleton, typed as LogFileManager.
        return (LogFileManager) this.provideLogFileManagerProvider.get();
    }

    @Override
    public final FileLogTree fileTree() {
        // Returns the id 57 singleton.
        return (FileLogTree) this.fileTreeProvider.get();
    }

    @Override
    public final AppLocaleManager getAppLanguageManager() {
        // Returns the id 9 singleton, typed as AppLocaleManager.
        return (AppLocaleManager) this.appLanguageManagerProvider.get();
    }

    /**
     * Uses none of the providers: the set of disabled fragment context fixes is empty.
     */
    @Override
    public final Set getDisableFragmentGetContextFix() {
        // A new call returns an empty immutable set each time, so callers cannot add entries.
        return ImmutableSet.of();
    }

    @Override
    public final UserIdentityRepository getIdentityRepository() {
        // Returns the id 23 singleton.
        return (UserIdentityRepository) this.userIdentityRepositoryProvider.get();
    }

    @Override
    public final PushTokenSyncManager getPushTokenSyncManager() {
        // Returns the id 36 singleton.
        return (PushTokenSyncManager) this.pushTokenSyncManagerProvider.get();
    }

    @Override
    public final RecordingRecoveryService getRecordingRecoveryService() {
        // The id 4 object is read into a local and then cast; the result is the same as the
        // one-line getters.
        Object obj = this.recordingRecoveryServiceProvider.get();
        return (RecordingRecoveryService) obj;
    }

    @Override
    public final RecordingRepository getRecordingRepository() {
        // Returns the id 5 singleton.
        return (RecordingRepository) this.recordingRepositoryProvider.get();
    }

    @Override
    public final HttpClientFactory getRegionHelper() {
        // Returns the id 10 singleton, typed as HttpClientFactory.
        return (HttpClientFactory) this.regionHelperProvider.get();
    }

    @Override
    public final UserPreferencesRepository getSettingsRepository() {
        // Returns the id 8 singleton, typed as UserPreferencesRepository.
        return (UserPreferencesRepository) this.settingsRepositoryProvider.get();
    }

    @Override
    public final SummaryTemplateMigrator getTemplateMigrationManager() {
        // Returns the id 0 singleton.
        return (SummaryTemplateMigrator) this.summaryTemplateMigratorProvider.get();
    }

    @Override
    public final TranscriptionContract getTranscriptionQueue() {
        // The id 38 queue object is returned under the TranscriptionContract type, so callers see
        // only that type's methods.
        return (TranscriptionContract) this.transcriptionQueueProvider.get();
    }

    @Override
    public final TranslationManager getTranslationManager() {
        // Returns the id 21 singleton.
        return (TranslationManager) this.translationManagerProvider.get();
    }

    @Override
    public final UserBenefitRepository getUserBenefitRepository() {
        // Returns the id 29 singleton.
        return (UserBenefitRepository) this.userBenefitRepositoryProvider.get();
    }

    @Override
    public final UserRepository getUserRepository() {
        // Returns the id 28 singleton.
        return (UserRepository) this.userRepositoryProvider.get();
    }

    /**
     * The body is empty, so GeodeApp gets nothing set through this call.
     */
    @Override
    public final void injectGeodeApp(GeodeApp geodeApp) {
    }

    /**
     * Both builders take this component: one builds retained activity components, the other
     * services.
     */
    @Override
    public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // A new builder on every call; the builder is not cached here.
        return new ActivityRetainedComponentBuilderImpl(this.appComponent);
    }

    @Override
    public final ServiceComponentBuilder serviceComponentBuilder() {
        // Likewise creates a new service builder on every call.
        return new ServiceComponentBuilderImpl(this.appComponent);
    }
}
