package com.belnelix.app;

import com.belnelix.app.analytics.AnalyticsTracker;
import com.belnelix.app.core.AppLocaleManager;
import com.belnelix.app.data.repository.RecordingRepository;
import com.belnelix.app.data.repository.UserBenefitRepository;
import com.belnelix.app.data.repository.UserIdentityRepository;
import com.belnelix.app.data.repository.UserPreferencesRepository;
import com.belnelix.app.data.repository.UserRepository;
import com.belnelix.app.push.PushTokenSyncManager;
import com.belnelix.app.service.RecordingRecoveryService;
import com.belnelix.app.service.transcription.TranscriptionContract;
import com.belnelix.app.translation.TranslationManager;
import com.belnelix.app.util.HttpClientFactory;
import com.belnelix.app.util.SummaryTemplateMigrator;

import builders.IdentityVerifyBinding;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import logstore.LogFileManager;
import logtree.FileLogTree;

import providers.Provider2;

import java.util.Set;

/**
 * Application-wide component. Every Provider2 field comes from one call that takes this component
 * and an integer id. Ids 0 through 96 are each used exactly once, and 11 is the only one not kept
 * in a field. The getters below cast whatever get() returns, so an id paired with the wrong field
 * fails with ClassCastException at the first getter call, not at construction.
 */
public final class AppComponentImpl extends AppComponentBase {
    public final Provider2 analyticsTracker;
    /**
     * Always this same instance. It is passed to every provider call and to both builders, so they
     * all share one component.
     */
    public final AppComponentImpl appComponent;
    public final ApplicationContextModule applicationContextModule;
    public final Provider2 appLanguageManager;
    public final Provider2 fileManager;
    public final Provider2 fileTree;
    public final Provider2 identityRepository;
    public final Provider2 pushTokenSyncManager;
    public final Provider2 recordingRecoveryService;
    public final Provider2 recordingRepository;
    public final Provider2 regionHelper;
    public final Provider2 settingsRepository;
    public final Provider2 templateMigrationManager;
    public final Provider2 transcriptionQueue;
    public final Provider2 translationManager;
    public final Provider2 userBenefitRepository;
    public final Provider2 userRepository;
    /**
     * Created before the providers with ids 15 to 20 and given its delegate (id 11) only after
     * them. Until then its delegate field is null.
     */
    public final SwitchingProvider delegateHolder;
    public final Provider2 provider1;
    public final Provider2 provider2;
    public final Provider2 provider3;
    public final Provider2 provider6;
    public final Provider2 provider7;
    public final Provider2 provider12;
    public final Provider2 provider13;
    public final Provider2 provider14;
    public final Provider2 provider15;
    public final Provider2 provider16;
    public final Provider2 provider17;
    public final Provider2 provider18;
    public final Provider2 provider19;
    public final Provider2 provider20;
    public final Provider2 provider22;
    public final Provider2 provider24;
    public final Provider2 provider25;
    public final Provider2 provider26;
    public final Provider2 provider27;
    public final Provider2 provider30;
    public final Provider2 provider31;
    public final Provider2 provider32;
    public final Provider2 provider33;
    public final Provider2 provider34;
    public final Provider2 provider35;
    public final Provider2 provider37;
    public final Provider2 provider39;
    public final Provider2 provider40;
    public final Provider2 provider41;
    public final Provider2 provider42;
    public final Provider2 provider43;
    public final Provider2 provider44;
    public final Provider2 provider45;
    public final Provider2 provider46;
    public final Provider2 provider47;
    public final Provider2 provider48;
    public final Provider2 provider49;
    public final Provider2 provider51;
    public final Provider2 provider52;
    public final Provider2 provider53;
    public final Provider2 provider54;
    public final Provider2 provider55;
    public final Provider2 provider56;
    public final Provider2 provider59;
    public final Provider2 provider60;
    public final Provider2 provider61;
    public final Provider2 provider62;
    public final Provider2 provider63;
    public final Provider2 provider64;
    public final Provider2 provider65;
    public final Provider2 provider66;
    public final Provider2 provider67;
    public final Provider2 provider68;
    public final Provider2 provider69;
    public final Provider2 provider70;
    public final Provider2 provider71;
    public final Provider2 provider72;
    public final Provider2 provider73;
    public final Provider2 provider74;
    public final Provider2 provider75;
    public final Provider2 provider76;
    public final Provider2 provider77;
    public final Provider2 provider78;
    public final Provider2 provider79;
    public final Provider2 provider80;
    public final Provider2 provider81;
    public final Provider2 provider82;
    public final Provider2 provider83;
    public final Provider2 provider84;
    public final Provider2 provider85;
    public final Provider2 provider86;
    public final Provider2 provider87;
    public final Provider2 provider88;
    public final Provider2 provider89;
    public final Provider2 provider90;
    public final Provider2 provider91;
    public final Provider2 provider92;
    public final Provider2 provider93;
    public final Provider2 provider94;
    public final Provider2 provider95;
    public final Provider2 provider96;

    /**
     * Assignment order does not follow the ids (2, 1, 3, then 0); keep it when adding entries. The
     * fields are final, so reading one during construction, before its assignment, yields null.
     */
    public AppComponentImpl(ApplicationContextModule applicationContextModule) {
        this.appComponent = this;
        this.applicationContextModule = applicationContextModule;
        // Id 2 is the first provider built.
        this.provider2 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 2);
        this.provider1 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 1);
        this.provider3 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 3);
        // templateMigrationManager takes id 0 and is assigned only after ids 1 to 3.
        this.templateMigrationManager = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 0);
        this.provider6 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 6);
        // Here too the lower id comes after the higher: 6 before 5, then 7 before 4.
        this.recordingRepository = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 5);
        this.provider7 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 7);
        this.recordingRecoveryService = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 4);
        this.settingsRepository = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 8);
        this.appLanguageManager = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 9);
        this.provider13 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 13);
        this.provider12 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 12);
        this.provider14 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 14);
        // The holder starts with no delegate. The id 11 provider is attached at the end of this
        // block, after ids 16, 17, 18, 15, 19 and 20 exist.
        this.delegateHolder = new SwitchingProvider();
        this.provider16 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 16);
        this.provider17 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 17);
        this.provider18 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 18);
        this.provider15 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 15);
        this.provider19 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 19);
        this.provider20 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 20);
        SwitchingProvider switchingProvider = this.delegateHolder;
        // Id 11 is never stored in a field; it is reachable only through delegateHolder.
        Provider2 provider11 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 11);
        // The delegate may only be set once
        if (switchingProvider.delegate != null) {
            // If io.sentry.g_2.a() returns, throw null still ends the constructor with a
            // NullPointerException, so a second assignment never goes through.
            io.sentry.g_2.a();
            throw null;
        }
        switchingProvider.delegate = provider11;
        // regionHelper (id 10) is built only once delegateHolder has its delegate.
        this.regionHelper = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 10);
        this.provider22 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 22);
        // translationManager (21) is assigned after 22.
        this.translationManager = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 21);
        this.provider25 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 25);
        this.provider24 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 24);
        this.provider26 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 26);
        this.provider27 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 27);
        // userRepository takes id 28 and identityRepository id 23. Both are assigned after 24 to
        // 27.
        this.userRepository = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 28);
        this.identityRepository = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 23);
        this.provider30 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 30);
        this.provider31 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 31);
        this.provider32 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 32);
        this.provider33 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 33);
        this.provider34 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 34);
        this.provider35 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 35);
        // userBenefitRepository (29) is assigned after 30 to 35, and pushTokenSyncManager (36)
        // after 37.
        this.userBenefitRepository = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 29);
        this.provider37 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 37);
        this.pushTokenSyncManager = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 36);
        this.provider40 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 40);
        this.provider39 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 39);
        this.provider42 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 42);
        this.provider41 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 41);
        this.provider44 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 44);
        this.provider46 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 46);
        this.provider45 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 45);
        this.provider48 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 48);
        this.provider47 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 47);
        this.provider49 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 49);
        // analyticsTracker is id 50, assigned between 49 and 43.
        this.analyticsTracker = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 50);
        this.provider43 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 43);
        this.provider52 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 52);
        this.provider53 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 53);
        this.provider54 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 54);
        this.provider51 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 51);
        this.provider56 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 56);
        this.provider55 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 55);
        // transcriptionQueue takes id 38 but is assigned only after every id from 39 to 56.
        this.transcriptionQueue = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 38);
        // fileManager (58) is built before fileTree (57).
        this.fileManager = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 58);
        this.fileTree = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 57);
        this.provider59 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 59);
        this.provider61 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 61);
        this.provider63 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 63);
        this.provider62 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 62);
        this.provider64 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 64);
        this.provider65 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 65);
        this.provider60 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 60);
        this.provider67 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 67);
        this.provider66 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 66);
        this.provider68 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 68);
        this.provider70 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 70);
        this.provider71 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 71);
        this.provider69 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 69);
        this.provider72 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 72);
        this.provider73 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 73);
        this.provider74 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 74);
        this.provider75 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 75);
        this.provider77 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 77);
        this.provider76 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 76);
        this.provider79 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 79);
        this.provider78 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 78);
        this.provider81 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 81);
        this.provider82 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 82);
        this.provider80 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 80);
        this.provider83 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 83);
        this.provider84 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 84);
        this.provider85 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 85);
        this.provider86 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 86);
        this.provider88 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 88);
        this.provider87 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 87);
        this.provider90 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 90);
        this.provider89 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 89);
        this.provider91 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 91);
        this.provider92 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 92);
        this.provider93 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 93);
        this.provider94 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 94);
        this.provider95 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 95);
        this.provider96 = androidx.privacysandbox.ads.adservices.java.internal.a_2.j(this.appComponent, 96);
    }

    /**
     * Each getter calls get() on every use and casts the result to the declared type. Whether
     * repeated calls yield one shared object depends on the provider, not on this class.
     */
    @Override
    public final AnalyticsTracker analyticsTracker() {
        return (AnalyticsTracker) this.analyticsTracker.get();
    }

    @Override
    public final LogFileManager fileManager() {
        return (LogFileManager) this.fileManager.get();
    }

    @Override
    public final FileLogTree fileTree() {
        return (FileLogTree) this.fileTree.get();
    }

    @Override
    public final AppLocaleManager getAppLanguageManager() {
        return (AppLocaleManager) this.appLanguageManager.get();
    }

    /**
     * Uses none of the providers. It reads v_2.h_2 first, then returns the Set held in the static
     * field l0_2.o rather than a new set.
     */
    @Override
    public final Set getDisableFragmentGetContextFix() {
        // value unused; only the static read happens
        int initTrigger = com.google.common.collect.v_2.h_2;
        return com.google.common.collect.l0_2.o;
    }

    @Override
    public final UserIdentityRepository getIdentityRepository() {
        return (UserIdentityRepository) this.identityRepository.get();
    }

    @Override
    public final PushTokenSyncManager getPushTokenSyncManager() {
        return (PushTokenSyncManager) this.pushTokenSyncManager.get();
    }

    @Override
    public final RecordingRecoveryService getRecordingRecoveryService() {
        Object obj = this.recordingRecoveryService.get();
        return (RecordingRecoveryService) obj;
    }

    @Override
    public final RecordingRepository getRecordingRepository() {
        return (RecordingRepository) this.recordingRepository.get();
    }

    @Override
    public final HttpClientFactory getRegionHelper() {
        return (HttpClientFactory) this.regionHelper.get();
    }

    @Override
    public final UserPreferencesRepository getSettingsRepository() {
        return (UserPreferencesRepository) this.settingsRepository.get();
    }

    @Override
    public final SummaryTemplateMigrator getTemplateMigrationManager() {
        return (SummaryTemplateMigrator) this.templateMigrationManager.get();
    }

    @Override
    public final TranscriptionContract getTranscriptionQueue() {
        return (TranscriptionContract) this.transcriptionQueue.get();
    }

    @Override
    public final TranslationManager getTranslationManager() {
        return (TranslationManager) this.translationManager.get();
    }

    @Override
    public final UserBenefitRepository getUserBenefitRepository() {
        return (UserBenefitRepository) this.userBenefitRepository.get();
    }

    @Override
    public final UserRepository getUserRepository() {
        return (UserRepository) this.userRepository.get();
    }

    /**
     * Has no body, so no fields of GeodeApp are set through this component.
     */
    @Override
    public final void injectGeodeApp(GeodeApp geodeApp) {
    }

    /**
     * Both builders are IdentityVerifyBinding on this component and differ only in the second
     * argument: 4 for retained activity components, 5 for services.
     */
    @Override
    public final ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new IdentityVerifyBinding(this.appComponent, 4);
    }

    @Override
    public final ServiceComponentBuilder serviceComponentBuilder() {
        return new IdentityVerifyBinding(this.appComponent, 5);
    }
}
