/*
 * Builds the app's injectable objects on request for a Dagger/Hilt component. Each instance is
 * fixed to one integer id, and get() switches on that id to construct the matching object. Each
 * case gets its inputs from provider fields on the shared AppComponentImpl, so one request can
 * pull in a chain of other dependencies. For example, a UserApiService needs Retrofit, which needs
 * the OkHttpClient, which needs its interceptors and authenticator. Values returned by module
 * methods pass Dagger's null check before they are handed back. An id outside 0 to 96 ends in an
 * AssertionError.
 */
package com.belnelix.app;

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
import com.belnelix.app.di.BenefitModule;
import com.belnelix.app.di.DatabaseModule;
import com.belnelix.app.di.GoogleBillingModule;
import com.belnelix.app.di.PaymentModule;
import com.belnelix.app.di.TransferModule;
import com.belnelix.app.domain.benefit.BenefitEligibilityChecker;
import com.belnelix.app.domain.benefit.BenefitStatusMapper;
import com.belnelix.app.domain.onboarding.OnboardingDemoSeeder;
import com.belnelix.app.network.api.CloudSummaryApiService;
import com.belnelix.app.network.api.CloudTranscriptionApiService;
import com.belnelix.app.network.api.CreemApiService;
import com.belnelix.app.network.api.PublicApiService;
import com.belnelix.app.network.api.UserApiService;
import com.belnelix.app.network.api.UserCommentApiService;
import com.belnelix.app.network.di.NetworkModule;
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
import com.belnelix.app.service.summary.SummaryEngine;
import com.belnelix.app.service.summary.SummaryEngineImpl;
import com.belnelix.app.service.summary.SummaryService;
import com.belnelix.app.service.transcription.CloudTranscriptionSync;
import com.belnelix.app.service.transcription.LocalTranscriptionProcessor;
import com.belnelix.app.service.transcription.TranscriptionController;
import com.belnelix.app.service.transcription.TranscriptionContract;
import com.belnelix.app.service.transcription.TranscriptionPersister;
import com.belnelix.app.service.transcription.TranscriptionQueue;
import com.belnelix.app.service.transcription.TranscriptionState;
import com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine;
import com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl;
import com.belnelix.app.service.transcription.engine.ModelInstaller;
import com.belnelix.app.service.transcription.engine.TranscriptionCallback;
import com.belnelix.app.service.transcription.engine.TranscriptionListener;
import com.belnelix.app.service.transcription.engine.TranscriptionStateStore;
import com.belnelix.app.service.transfer.FileTransferClient;
import com.belnelix.app.service.transfer.MacDiscoveryService;
import com.belnelix.app.translation.TranslationManager;
import com.belnelix.app.translation.TranslationModule;
import com.belnelix.app.translation.TranslationObserver;
import com.belnelix.app.ui.main.MainStateHolder;
import com.belnelix.app.ui.recordingresult.RecordingResultDependencies;
import com.belnelix.app.update.HPatchUpdater;
import com.belnelix.app.update.MergedApkVerifier;
import com.belnelix.app.update.UpdateCheckerImpl;
import com.belnelix.app.update.UpdateListener;
import com.belnelix.app.update.UpdatePlanner;
import com.belnelix.app.update.UpdateRepository;
import com.belnelix.app.update.UpdateRepositoryImpl;
import com.belnelix.app.update.UpdateStateStore;
import com.belnelix.app.util.HttpClientFactory;
import com.belnelix.app.util.MediaFileProcessor;
import com.belnelix.app.util.SummaryTemplateMigrator;
import app.comments.CommentCoordinator;
import com.google.gson.Gson;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;


import com.belnelix.app.logging.LogFileManager;
import com.belnelix.app.logging.FileLogTree;
import com.belnelix.app.navigation.ActivityNavigator;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A single Provider class serves many dependency types by carrying an id instead of one class per
 * type. Because get() returns Object, whoever holds this provider must cast the result to the type
 * the id stands for.
 */
public final class SwitchingProvider2 implements Provider {
    /**
     * The component every case reads from, both for the application context module and for the
     * provider field of each dependency. Cases never hold dependencies themselves; they always
     * call get() on the component's field at the moment they build.
     */
    public final AppComponentImpl appComponent;

    /**
     * Chooses which case get() runs and never changes after construction. Values 0 through 96 each
     * have a case; for example 97 or -1 reach the default branch.
     */
    public final int switchId;

    /**
     * Only stores its arguments and checks nothing, so an unknown id or an unset component is not
     * noticed here but on the first call to get().
     */
    public SwitchingProvider2(AppComponentImpl appComponent, int switchId) {
        this.appComponent = appComponent;
        this.switchId = switchId;
    }

    /**
     * Nothing is cached here: every call runs the selected case again. For the cases that use new,
     * each call returns a fresh object, so any sharing has to come from how the component wraps
     * this provider.
     */
    @Override
    public final Object get() {
        // Each dependency read inside a case is cast from Object to its expected type. If a
        // component field returns another type, the ClassCastException is thrown from the case
        // that reads it.
        switch (switchId) {
            // Takes the template DAO, the preferences and the application context. The context
            // comes from the Hilt application context module rather than from a provider field,
            // like every other context argument in this switch.
            case 0: // com.belnelix.app.util.SummaryTemplateMigrator
            return new SummaryTemplateMigrator(
                    (SummaryTemplateDao) appComponent.provideSummaryTemplateDaoProvider.get(),
                    (AppPreferences) appComponent.bindPreferencesProvider.get(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 1: // com.belnelix.app.data.local.database.SummaryTemplateDao
            {
                // The DAO comes from the database object held by provideDatabaseProvider, not from
                // a new database. This is the same pattern as every other DAO case: 6, 16, 26, 27,
                // 32, 33, 40, 42, 81 and 82.
                SummaryTemplateDao dao = DatabaseModule.INSTANCE.provideSummaryTemplateDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                // Dagger's check throws a NullPointerException if the module method returned null,
                // so a missing DAO fails at this point instead of later at first use.
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 2: // com.belnelix.app.data.local.database.AppDatabase
            {
                // The database is built from the application context alone. Whether later DAO
                // cases share one database or each get their own depends on whether
                // provideDatabaseProvider caches the result; this case does not.
                AppDatabase database = DatabaseModule.INSTANCE.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));
                // The same null check guards the database, so a module that fails to return one
                // stops injection here.
                Preconditions.checkNotNullFromProvides(database);
                return database;
            }

            case 3: // com.belnelix.app.data.local.preferences.AppPreferences
            // Preferences need only the context. Cases 0, 20 and 61 read this type through the
            // bindPreferencesProvider field.
            return new AppPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 4: // com.belnelix.app.service.RecordingRecoveryService
            // Recovery depends on both the recording repository and the recording state store.
            // Building it therefore first runs through RecordingRepository, RecordingDao and the
            // database if those are not yet available.
            return new RecordingRecoveryService((RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingStateDataStore) appComponent.provideRecordingStateDataStoreProvider.get()) ;

            case 5: // com.belnelix.app.data.repository.RecordingRepository
            // The repository wraps only the recording DAO. Cases 4, 38, 43, 69, 72, 76, 90 and 95
            // all read it through recordingRepositoryProvider.
            return new RecordingRepository((RecordingDao) appComponent.provideRecordingDaoProvider.get()) ;

            case 6: // com.belnelix.app.data.local.database.RecordingDao
            {
                // Example: a request for id 6 calls provideDatabaseProvider.get(), which may
                // itself run case 2, then asks DatabaseModule for the recording DAO on that
                // database.
                RecordingDao dao = DatabaseModule.INSTANCE.provideRecordingDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 7: // com.belnelix.app.data.local.datastore.RecordingStateDataStore
            // The recording state store needs only the context; case 4 pairs it with the recording
            // repository.
            return new RecordingStateDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 8: // com.belnelix.app.data.repository.UserPreferencesRepository
            // Other cases read this repository through the field named settingsRepositoryProvider,
            // not through a field named after the class. These are cases 9, 15, 38, 43, 50 and 96.
            return new UserPreferencesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 9: // com.belnelix.app.core.AppLocaleManager
            // The locale manager is built on top of the settings repository. Cases 14, 36 and 61
            // read it back through appLanguageManagerProvider.
            return new AppLocaleManager((UserPreferencesRepository) appComponent.settingsRepositoryProvider.get()) ;

            case 10: // com.belnelix.app.util.HttpClientFactory
            // The factory receives the OkHttpClient by an immediate get() on delegateHolder, so
            // the client must already be buildable. Case 21 reads this factory through
            // regionHelperProvider.
            return new HttpClientFactory((OkHttpClient) appComponent.delegateHolder.get()) ;

            case 11: // okhttp3.OkHttpClient
            {
                // The client is assembled from five inputs, in the order provideOkHttpClient
                // declares them. Tracing one build: case 12 needs 13; case 14 needs 9, which needs
                // 8; case 15 needs 13, 16, 17, 18 and 8. Cases 19 and 20 are nearly standalone,
                // though 20 reads preferences.
                OkHttpClient client = NetworkModule.INSTANCE.provideOkHttpClient((AuthInterceptor) appComponent.authInterceptorProvider.get(), (AcceptLanguageInterceptor) appComponent.acceptLanguageInterceptorProvider.get(), (TokenAuthenticator) appComponent.tokenAuthenticatorProvider.get(), (NetworkUserAgentInterceptor) appComponent.networkUserAgentInterceptorProvider.get(), (UrlOverrideInterceptor) appComponent.urlOverrideInterceptorProvider.get());
                // A null client from the module would otherwise surface only in Retrofit or
                // another consumer; the check makes it fail here.
                Preconditions.checkNotNullFromProvides(client);
                return client;
            }

            case 12: // com.belnelix.app.network.interceptor.AuthInterceptor
            // The auth interceptor depends only on the user preferences data store. That data
            // store is also given to the authenticator in case 15, so both read from the same kind
            // of store.
            return new AuthInterceptor((UserPreferencesDataStore) appComponent.provideUserPreferencesDataStoreProvider.get()) ;

            case 13: // com.belnelix.app.data.local.datastore.UserPreferencesDataStore
            // Cases 12, 15, 17, 28 and 37 read this data store through
            // provideUserPreferencesDataStoreProvider.
            return new UserPreferencesDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 14: // com.belnelix.app.network.interceptor.AcceptLanguageInterceptor
            // Language headers depend on the locale manager, so building this interceptor runs
            // through cases 9 and 8 for the settings repository first.
            return new AcceptLanguageInterceptor((AppLocaleManager) appComponent.appLanguageManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            // TokenAuthenticator is one of the inputs the OkHttpClient in case 11 is built from,
            // and the other cases read that client from delegateHolderProvider. If that provider
            // builds the client through case 11, calling its get() here would ask for this
            // authenticator again while it is still being built. Passing the provider itself
            // breaks that loop, and the client is reached only later, when the authenticator runs.
            // DoubleCheck.lazy throws a NullPointerException if the field has not been
            // assigned yet when this case runs.
            case 15: // com.belnelix.app.network.interceptor.TokenAuthenticator
            // The OkHttpClient provider is handed over lazily; it is wrapped unless it already is lazy
            return new TokenAuthenticator(DoubleCheck.lazy(appComponent.delegateHolder),
                    (UserPreferencesDataStore) appComponent.provideUserPreferencesDataStoreProvider.get(), (UserDao) appComponent.provideUserDaoProvider.get(), (DeviceIdProvider) appComponent.provideDeviceIdProvider.get(), (ActivityNavigator) appComponent.activityNavigatorProvider.get(), (UserPreferencesRepository) appComponent.settingsRepositoryProvider.get()) ;

            case 16: // com.belnelix.app.data.local.database.UserDao
            {
                // Both the authenticator in case 15 and the user repository in case 28 take this
                // DAO.
                UserDao dao = DatabaseModule.INSTANCE.provideUserDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 17: // com.belnelix.app.data.device.DeviceIdProvider
            // Device ids combine the context with the user preferences data store. Cases 15 and 50
            // read this provider through provideDeviceIdProvider.
            return new DeviceIdProvider(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (UserPreferencesDataStore) appComponent.provideUserPreferencesDataStoreProvider.get()) ;

            case 18: // navigation.ActivityNavigator
            // Built with no arguments, so it has no dependencies that could pull the network or
            // database into the authenticator's build.
            return new ActivityNavigator() ;

            case 19: // com.belnelix.app.network.interceptor.NetworkUserAgentInterceptor
            // Has no inputs, so it never forces other cases to run when the client is built.
            return new NetworkUserAgentInterceptor() ;

            case 20: // com.belnelix.app.network.interceptor.UrlOverrideInterceptor
            // Reads preferences, which ties the client build in case 11 to AppPreferences (case 3)
            // as well.
            return new UrlOverrideInterceptor((AppPreferences) appComponent.bindPreferencesProvider.get()) ;

            case 21: // com.belnelix.app.translation.TranslationManager
            // The translation manager takes the observer and the HttpClientFactory. The factory
            // arrives through regionHelperProvider and carries the OkHttpClient, so building this
            // runs through the whole client chain of case 11.
            return new TranslationManager((TranslationObserver) appComponent.provideTranslationObserverProvider.get(), (HttpClientFactory) appComponent.regionHelperProvider.get()) ;

            case 22: // com.belnelix.app.translation.TranslationObserver
            {
                // The module method takes no arguments, so this case needs nothing from the
                // component.
                TranslationObserver observer = TranslationModule.INSTANCE.provideTranslationService();
                Preconditions.checkNotNullFromProvides(observer);
                return observer;
            }

            case 23: // com.belnelix.app.data.repository.UserIdentityRepository
            // Needs the user API, two identity DAOs and the user repository. For example, building
            // it reaches Retrofit (25) through case 24, and reaches case 28, which again asks for
            // the user API.
            return new UserIdentityRepository((UserApiService) appComponent.provideUserApiServiceProvider.get(), (UserIdentityDao) appComponent.provideUserIdentityDaoProvider.get(), (UserIdentitySnapshotDao) appComponent.provideUserIdentitySnapshotDaoProvider.get(), (UserRepository) appComponent.userRepositoryProvider.get()) ;

            case 24: // com.belnelix.app.network.api.UserApiService
            {
                // The service is created from Retrofit, as are the API services in cases 30, 31,
                // 56 and 71. Case 46 is the only API service built from the OkHttpClient instead.
                UserApiService service = NetworkModule.INSTANCE.provideUserApiService((Retrofit) appComponent.provideRetrofitProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 25: // retrofit2.Retrofit
            {
                // Retrofit is built on whatever client delegateHolder returns. The API services
                // derived from it therefore use that same client's interceptors and authenticator.
                Retrofit retrofit = NetworkModule.INSTANCE.provideRetrofit((OkHttpClient) appComponent.delegateHolder.get());
                Preconditions.checkNotNullFromProvides(retrofit);
                return retrofit;
            }

            case 26: // com.belnelix.app.data.local.database.UserIdentityDao
            {
                // Only case 23 takes this DAO.
                UserIdentityDao dao = DatabaseModule.INSTANCE.provideUserIdentityDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 27: // com.belnelix.app.data.local.database.UserIdentitySnapshotDao
            {
                // The snapshot DAO is likewise read only by case 23.
                UserIdentitySnapshotDao dao = DatabaseModule.INSTANCE.provideUserIdentitySnapshotDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 28: // com.belnelix.app.data.repository.UserRepository
            // The user repository joins the local user DAO, the user API and the preferences data
            // store. Cases 23, 29, 36, 50, 80 and 87 depend on it.
            return new UserRepository((UserDao) appComponent.provideUserDaoProvider.get(), (UserApiService) appComponent.provideUserApiServiceProvider.get(), (UserPreferencesDataStore) appComponent.provideUserPreferencesDataStoreProvider.get()) ;

            case 29: // com.belnelix.app.data.repository.UserBenefitRepository
            {
                // Eight inputs go to the benefit module: three API services, the user repository,
                // two DAOs, Gson and the pending-reduction store. Building it can therefore reach
                // the database, Retrofit and the client chain in one request.
                UserBenefitRepository repository = BenefitModule.INSTANCE.provideUserBenefitRepository((CreemApiService) appComponent.provideCreemApiServiceProvider.get(), (PublicApiService) appComponent.providePublicApiServiceProvider.get(), (UserApiService) appComponent.provideUserApiServiceProvider.get(), (UserRepository) appComponent.userRepositoryProvider.get(), (UserBenefitDao) appComponent.provideUserBenefitDaoProvider.get(), (BenefitConfigDao) appComponent.provideBenefitConfigDaoProvider.get(), (Gson) appComponent.provideGsonProvider.get(), (PendingUsageReductionDataStore) appComponent.providePendingReductionProvider.get());
                // A null repository from BenefitModule fails here. Without this check it would
                // reach the many cases that read userBenefitRepositoryProvider.
                Preconditions.checkNotNullFromProvides(repository);
                return repository;
            }

            case 30: // com.belnelix.app.network.api.CreemApiService
            {
                // Built by PaymentModule from Retrofit. Cases 29, 78, 80 and 84 read it through
                // provideCreemApiServiceProvider.
                CreemApiService service = PaymentModule.INSTANCE.provideCreemApiService((Retrofit) appComponent.provideRetrofitProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 31: // com.belnelix.app.network.api.PublicApiService
            {
                // The public API service has the same Retrofit input as the other Retrofit-based
                // services; only case 29 takes it.
                PublicApiService service = NetworkModule.INSTANCE.providePublicApiService((Retrofit) appComponent.provideRetrofitProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 32: // com.belnelix.app.data.local.database.UserBenefitDao
            {
                // Only the benefit repository in case 29 takes this DAO.
                UserBenefitDao dao = DatabaseModule.INSTANCE.provideUserBenefitDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 33: // com.belnelix.app.data.local.database.BenefitConfigDao
            {
                // The benefit config DAO is also read only by case 29.
                BenefitConfigDao dao = DatabaseModule.INSTANCE.provideBenefitConfigDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 34: // com.google.gson.Gson
            {
                // Gson comes from DatabaseModule with no inputs. It is read by many cases, among
                // them 29, 35, 38, 45, 48, 51, 61, 69, 78, 80, 84 and 95.
                Gson gson = DatabaseModule.INSTANCE.provideGson();
                Preconditions.checkNotNullFromProvides(gson);
                return gson;
            }

            case 35: // com.belnelix.app.data.local.datastore.PendingUsageReductionDataStore
            // This store needs Gson besides the context. Case 29 reads it through
            // providePendingReductionProvider.
            return new PendingUsageReductionDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (Gson) appComponent.provideGsonProvider.get()) ;

            case 36: // com.belnelix.app.push.PushTokenSyncManager
            // The sync manager combines the push token provider, the user repository and the
            // locale manager. Building it therefore reaches both the database chain and the
            // settings chain.
            return new PushTokenSyncManager(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (PushTokenProvider) appComponent.pushTokenProvider.get(), (UserRepository) appComponent.userRepositoryProvider.get(), (AppLocaleManager) appComponent.appLanguageManagerProvider.get()) ;

            case 37: // com.belnelix.app.push.PushTokenProvider
            // The push token provider needs only the user preferences data store.
            return new PushTokenProvider((UserPreferencesDataStore) appComponent.provideUserPreferencesDataStoreProvider.get()) ;

            case 38: // com.belnelix.app.service.transcription.TranscriptionQueue
            // Twelve inputs. Among them, SummaryService (43) alone pulls in templates, the summary
            // engine, the prompt assembler and benefits. The listener and callback are read from
            // transcriptionListenerProvider and transcriptionCallbackProvider.
            return new TranscriptionQueue(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingSegmentRepository) appComponent.recordingSegmentRepositoryProvider.get(), (SpeakerRepository) appComponent.speakerRepositoryProvider.get(), (SummaryService) appComponent.summaryServiceProvider.get(), (UserPreferencesRepository) appComponent.settingsRepositoryProvider.get(), (TranscriptionListener) appComponent.transcriptionListenerProvider.get(), (TranscriptionCallback) appComponent.transcriptionCallbackProvider.get(), (MediaFileProcessor) appComponent.provideMediaFileProcessorProvider.get(), (Gson) appComponent.provideGsonProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 39: // com.belnelix.app.data.repository.RecordingSegmentRepository
            // The segment repository wraps only its DAO and is shared in type by cases 38, 43, 72,
            // 76, 90 and 95.
            return new RecordingSegmentRepository((RecordingSegmentDao) appComponent.provideRecordingSegmentDaoProvider.get()) ;

            case 40: // com.belnelix.app.data.local.database.RecordingSegmentDao
            {
                RecordingSegmentDao dao = DatabaseModule.INSTANCE.provideRecordingSegmentDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 41: // com.belnelix.app.data.repository.SpeakerRepository
            // The speaker repository wraps only its DAO. Cases 38, 43, 76 and 90 read it.
            return new SpeakerRepository((SpeakerDao) appComponent.provideSpeakerDaoProvider.get()) ;

            case 42: // com.belnelix.app.data.local.database.SpeakerDao
            {
                SpeakerDao dao = DatabaseModule.INSTANCE.provideSpeakerDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 43: // com.belnelix.app.service.summary.SummaryService
            // Eleven inputs. The engine arrives as the SummaryEngine type through
            // bindSummaryEngineProvider, so SummaryService sees only that type, while case 45
            // constructs SummaryEngineImpl. The template repository likewise comes through
            // bindSummaryTemplateRepositoryProvider.
            return new SummaryService(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingSegmentRepository) appComponent.recordingSegmentRepositoryProvider.get(), (SpeakerRepository) appComponent.speakerRepositoryProvider.get(), (SummaryTemplateRepository) appComponent.bindSummaryTemplateRepositoryProvider.get(), (SummaryEngine) appComponent.bindSummaryEngineProvider.get(), (PromptAssembler) appComponent.promptAssemblerProvider.get(), (UserPreferencesRepository) appComponent.settingsRepositoryProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (BenefitStatusMapper) appComponent.benefitStatusMapperProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 44: // com.belnelix.app.data.repository.SummaryTemplateRepository
            // Reads the same DAO type as the migrator in case 0, through
            // provideSummaryTemplateDaoProvider.
            return new SummaryTemplateRepository((SummaryTemplateDao) appComponent.provideSummaryTemplateDaoProvider.get()) ;

            case 45: // com.belnelix.app.service.summary.SummaryEngineImpl
            // The engine needs the cloud summary API and Gson, both of which are also given to
            // CloudSummaryRepository in case 48.
            return new SummaryEngineImpl((CloudSummaryApiService) appComponent.provideCloudSummaryApiServiceProvider.get(), (Gson) appComponent.provideGsonProvider.get()) ;

            case 46: // com.belnelix.app.network.api.CloudSummaryApiService
            {
                // Unlike cases 24, 30, 31, 56 and 71, this service is made directly from the
                // OkHttpClient rather than from Retrofit. Any Retrofit setup in
                // NetworkModule.provideRetrofit therefore does not apply here.
                CloudSummaryApiService service = NetworkModule.INSTANCE.provideCloudSummaryApiService((OkHttpClient) appComponent.delegateHolder.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 47: // com.belnelix.app.service.summary.PromptAssembler
            // The assembler takes the template repository and the cloud summary repository.
            // Building it reaches the OkHttpClient through case 48 and then case 46.
            return new PromptAssembler((SummaryTemplateRepository) appComponent.bindSummaryTemplateRepositoryProvider.get(), (CloudSummaryRepository) appComponent.cloudSummaryRepositoryProvider.get()) ;

            case 48: // com.belnelix.app.service.summary.CloudSummaryRepository
            // Takes the same cloud summary API and Gson as case 45, plus the context.
            return new CloudSummaryRepository((CloudSummaryApiService) appComponent.provideCloudSummaryApiServiceProvider.get(), (Gson) appComponent.provideGsonProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 49: // com.belnelix.app.domain.benefit.BenefitStatusMapper
            // The status mapper needs only the context. Cases 43, 72 and 85 read it through
            // benefitStatusMapperProvider.
            return new BenefitStatusMapper(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 50: // com.belnelix.app.analytics.AnalyticsTracker
            // Analytics pulls in settings, user, benefit and device-id dependencies. Any case that
            // takes AnalyticsTracker, such as 38 or 95, therefore also builds those chains.
            return new AnalyticsTracker(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (UserPreferencesRepository) appComponent.settingsRepositoryProvider.get(), (UserRepository) appComponent.userRepositoryProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (DeviceIdProvider) appComponent.provideDeviceIdProvider.get()) ;

            case 51: // com.belnelix.app.service.transcription.engine.LocalTranscriptionEngineImpl
            // The local engine combines Gson, the media processor, the model installer and a state
            // store, each read through its own provider field.
            return new LocalTranscriptionEngineImpl((Gson) appComponent.provideGsonProvider.get(), (MediaFileProcessor) appComponent.provideMediaFileProcessorProvider.get(), (ModelInstaller) appComponent.provideModelInstallerProvider.get(), (TranscriptionStateStore) appComponent.provideTranscriptionStateStoreProvider.get()) ;

            case 52: // com.belnelix.app.util.MediaFileProcessor
            // The media processor needs only the context. Cases 38, 51 and 95 read it through
            // provideMediaFileProcessorProvider.
            return new MediaFileProcessor(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 53: // com.belnelix.app.service.transcription.engine.ModelInstaller
            return new ModelInstaller(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 54: // com.belnelix.app.service.transcription.engine.TranscriptionStateStore
            // Built with no arguments; case 51 reads it through
            // provideTranscriptionStateStoreProvider.
            return new TranscriptionStateStore() ;

            case 55: // com.belnelix.app.service.transcription.engine.CloudTranscriptionEngine
            // The cloud engine takes the context and the Retrofit-based cloud transcription API
            // from case 56.
            return new CloudTranscriptionEngine(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (CloudTranscriptionApiService) appComponent.provideCloudTranscriptionApiServiceProvider.get()) ;

            case 56: // com.belnelix.app.network.api.CloudTranscriptionApiService
            {
                CloudTranscriptionApiService service = NetworkModule.INSTANCE.provideCloudTranscriptionApiService((Retrofit) appComponent.provideRetrofitProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 57: // logging.FileLogTree
            // The log tree writes through the LogFileManager read from
            // provideLogFileManagerProvider.
            return new FileLogTree((LogFileManager) appComponent.provideLogFileManagerProvider.get()) ;

            case 58: // logfiles.LogFileManager
            // The log file manager needs only the context.
            return new LogFileManager(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 59: // com.belnelix.app.ui.main.MainStateHolder
            // Built with no arguments and no dependencies.
            return new MainStateHolder() ;

            case 60: // com.belnelix.app.update.UpdateCheckerImpl
            // Four inputs. Building it can run cases 61 and 62 for the repository and planner,
            // then 64 for the state store and 65 for the notifier.
            return new UpdateCheckerImpl((UpdateRepository) appComponent.updateRepositoryProvider.get(), (UpdatePlanner) appComponent.provideUpdatePlannerProvider.get(), (UpdateStateStore) appComponent.updateStateStoreProvider.get(), (DownloadNotifier) appComponent.provideDownloadNotifier.get()) ;

            case 61: // com.belnelix.app.update.UpdateRepositoryImpl
            // The update repository reads preferences, Gson, the locale manager and the context.
            // It has no OkHttpClient argument here.
            return new UpdateRepositoryImpl((AppPreferences) appComponent.bindPreferencesProvider.get(), (Gson) appComponent.provideGsonProvider.get(), (AppLocaleManager) appComponent.appLanguageManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 62: // com.belnelix.app.update.UpdatePlanner
            // The planner takes the context and an UpdateListener read from provideUpdateListener.
            return new UpdatePlanner(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (UpdateListener) appComponent.provideUpdateListener.get()) ;

            case 63: // com.belnelix.app.update.HPatchUpdater
            // Built with no arguments.
            return new HPatchUpdater() ;

            case 64: // com.belnelix.app.update.UpdateStateStore
            // The update state store needs only the context.
            return new UpdateStateStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 65: // com.belnelix.app.notification.DownloadNotifier
            return new DownloadNotifier(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 66: // com.belnelix.app.data.billing.GoogleBillingService
            {
                // The billing service is obtained by passing SelfHostedGoogleBillingService (case
                // 67) to GoogleBillingModule. Case 83 reads the result through
                // googleBillingServiceProvider.
                GoogleBillingService service = GoogleBillingModule.INSTANCE.provideGoogleBillingService((SelfHostedGoogleBillingService) appComponent.provideSelfHostedGoogleBillingServiceProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 67: // com.belnelix.app.data.billing.SelfHostedGoogleBillingService
            // Built with no arguments.
            return new SelfHostedGoogleBillingService() ;

            case 68: // com.belnelix.app.service.RecordingTracker
            // Built with no arguments.
            return new RecordingTracker() ;

            case 69: // app.comments.CommentCoordinator
            // The coordinator joins the review store, the comment API from Retrofit, the recording
            // and benefit repositories and Gson.
            return new CommentCoordinator((ReviewPreferencesDataStore) appComponent.provideReviewPreferencesDataStoreProvider.get(), (UserCommentApiService) appComponent.provideUserCommentApiServiceProvider.get(), (RecordingRepository) appComponent.recordingRepositoryProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (Gson) appComponent.provideGsonProvider.get()) ;

            case 70: // com.belnelix.app.data.local.datastore.ReviewPreferencesDataStore
            // The review preferences store needs only the context.
            return new ReviewPreferencesDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 71: // com.belnelix.app.network.api.UserCommentApiService
            {
                // The comment API is built from Retrofit, like the other Retrofit-based services.
                UserCommentApiService service = NetworkModule.INSTANCE.provideUserCommentApiService((Retrofit) appComponent.provideRetrofitProvider.get());
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            // Besides the queue, the controller takes the same recording, segment and benefit
            // repositories, the status mapper and analytics that the queue and summary service
            // also use.
            case 72: // com.belnelix.app.service.transcription.TranscriptionController
            // The TranscriptionContract argument is read from transcriptionQueueProvider. Whatever
            // that provider returns must be a TranscriptionContract, or this cast fails at runtime.
            return new TranscriptionController(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (TranscriptionContract) appComponent.transcriptionQueueProvider.get(), (RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingSegmentRepository) appComponent.recordingSegmentRepositoryProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (BenefitStatusMapper) appComponent.benefitStatusMapperProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 73: // com.belnelix.app.service.transfer.MacDiscoveryService
            {
                // The discovery service is provided by TransferModule from the context.
                MacDiscoveryService service = TransferModule.INSTANCE.provideMacDiscoveryService(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule));
                Preconditions.checkNotNullFromProvides(service);
                return service;
            }

            case 74: // com.belnelix.app.service.transfer.FileTransferClient
            {
                // The module method takes no arguments, so the transfer client needs nothing from
                // the component.
                FileTransferClient client = TransferModule.INSTANCE.provideFileTransferClient();
                Preconditions.checkNotNullFromProvides(client);
                return client;
            }

            case 75: // com.belnelix.app.data.repository.OnboardingRepository
            // The onboarding repository needs only the context.
            return new OnboardingRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 76: // com.belnelix.app.domain.onboarding.OnboardingDemoSeeder
            // The seeder writes through the recording, segment and speaker repositories and uses
            // the audio file helper from case 77.
            return new OnboardingDemoSeeder(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (OnboardingRepository) appComponent.onboardingRepositoryProvider.get(), (RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingSegmentRepository) appComponent.recordingSegmentRepositoryProvider.get(), (SpeakerRepository) appComponent.speakerRepositoryProvider.get(), (AudioFileHelper) appComponent.provideAudioFileHelperProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 77: // com.belnelix.app.data.local.file.AudioFileHelper
            // The audio file helper needs only the context. Cases 76 and 92 read it through
            // provideAudioFileHelperProvider.
            return new AudioFileHelper(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 78: // com.belnelix.app.data.repository.CreemRepository
            // Combines the payment API with the payment preferences store and Gson.
            return new CreemRepository((CreemApiService) appComponent.provideCreemApiServiceProvider.get(), (PaymentPreferencesDataStore) appComponent.providePaymentPreferencesDataStoreProvider.get(), (Gson) appComponent.provideGsonProvider.get()) ;

            case 79: // com.belnelix.app.data.local.datastore.PaymentPreferencesDataStore
            return new PaymentPreferencesDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 80: // com.belnelix.app.data.repository.ProductCatalogRepository
            // The catalog repository takes the payment API, two DAOs, the user repository and
            // Gson.
            return new ProductCatalogRepository((CreemApiService) appComponent.provideCreemApiServiceProvider.get(), (ProductCatalogItemDao) appComponent.provideProductCatalogItemDaoProvider.get(), (MembershipTransitionDao) appComponent.provideMembershipTransitionDaoProvider.get(), (UserRepository) appComponent.userRepositoryProvider.get(), (Gson) appComponent.provideGsonProvider.get()) ;

            case 81: // com.belnelix.app.data.local.database.ProductCatalogItemDao
            {
                // Only case 80 takes this DAO.
                ProductCatalogItemDao dao = DatabaseModule.INSTANCE.provideProductCatalogItemDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 82: // com.belnelix.app.data.local.database.MembershipTransitionDao
            {
                // The membership transition DAO is also read only by case 80.
                MembershipTransitionDao dao = DatabaseModule.INSTANCE.provideMembershipTransitionDao((AppDatabase) appComponent.provideDatabaseProvider.get());
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }

            case 83: // com.belnelix.app.data.repository.BillingProductRepository
            // Depends only on the billing service from case 66.
            return new BillingProductRepository((GoogleBillingService) appComponent.googleBillingServiceProvider.get()) ;

            case 84: // com.belnelix.app.data.repository.PurchaseRepository
            // Takes the payment API and Gson only.
            return new PurchaseRepository((CreemApiService) appComponent.provideCreemApiServiceProvider.get(), (Gson) appComponent.provideGsonProvider.get()) ;

            case 85: // com.belnelix.app.ui.recordingresult.RecordingResultDependencies
            // Wraps only the benefit status mapper from case 49.
            return new RecordingResultDependencies((BenefitStatusMapper) appComponent.benefitStatusMapperProvider.get()) ;

            case 86: // com.belnelix.app.service.transcription.TranscriptionState
            // Built with no arguments.
            return new TranscriptionState() ;

            case 87: // com.belnelix.app.domain.benefit.BenefitEligibilityChecker
            // The eligibility checker combines the user and benefit repositories with the
            // entitlement validation store.
            return new BenefitEligibilityChecker(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (UserRepository) appComponent.userRepositoryProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (EntitlementValidationDataStore) appComponent.provideEntitlementValidationDataStoreProvider.get()) ;

            case 88: // com.belnelix.app.data.local.datastore.EntitlementValidationDataStore
            // The entitlement validation store needs only the context. Cases 87 and 90 read it
            // through provideEntitlementValidationDataStoreProvider.
            return new EntitlementValidationDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 89: // com.belnelix.app.service.transcription.CloudTranscriptionSync
            // The sync takes the transcription callback and the persister from case 90, alongside
            // benefits and analytics.
            return new CloudTranscriptionSync((TranscriptionCallback) appComponent.transcriptionCallbackProvider.get(), (TranscriptionPersister) appComponent.transcriptionPersisterProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 90: // com.belnelix.app.service.transcription.TranscriptionPersister
            // The persister writes through the recording, segment and speaker repositories and the
            // entitlement store. Cases 89 and 95 read it through transcriptionPersisterProvider.
            return new TranscriptionPersister((RecordingRepository) appComponent.recordingRepositoryProvider.get(), (RecordingSegmentRepository) appComponent.recordingSegmentRepositoryProvider.get(), (SpeakerRepository) appComponent.speakerRepositoryProvider.get(), (EntitlementValidationDataStore) appComponent.provideEntitlementValidationDataStoreProvider.get()) ;

            case 91: // com.belnelix.app.update.MergedApkVerifier
            // The verifier needs only the context.
            return new MergedApkVerifier(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 92: // com.belnelix.app.data.local.file.AudioExtractor
            // Depends only on the audio file helper.
            return new AudioExtractor((AudioFileHelper) appComponent.provideAudioFileHelperProvider.get()) ;

            case 93: // com.belnelix.app.notification.NotificationContextHolder
            // Holds the application context only.
            return new NotificationContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule)) ;

            case 94: // com.belnelix.app.service.AudioRecorder
            // Built with no arguments.
            return new AudioRecorder() ;

            case 95: // com.belnelix.app.service.transcription.LocalTranscriptionProcessor
            // Shares the listener, media processor, Gson and persister types used by cases 38, 51
            // and 90, adding benefits and analytics.
            return new LocalTranscriptionProcessor((TranscriptionListener) appComponent.transcriptionListenerProvider.get(), (MediaFileProcessor) appComponent.provideMediaFileProcessorProvider.get(), (Gson) appComponent.provideGsonProvider.get(), (TranscriptionPersister) appComponent.transcriptionPersisterProvider.get(), (UserBenefitRepository) appComponent.userBenefitRepositoryProvider.get(), (AnalyticsTracker) appComponent.analyticsTrackerProvider.get()) ;

            case 96: // com.belnelix.app.notification.TranscriptionNotifier
            // The notifier takes the context and the settings repository.
            return new TranscriptionNotifier(ApplicationContextModule_ProvideContextFactory.provideContext(appComponent.applicationContextModule), (UserPreferencesRepository) appComponent.settingsRepositoryProvider.get()) ;

            // The thrown AssertionError carries the unmatched id. For example, a provider made
            // with 97 fails on its first get() with 97 as the message.
            default: throw new AssertionError(switchId);
        }
    }
}
