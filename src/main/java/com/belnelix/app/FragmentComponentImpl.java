/*
 * Fills the injectable fields of each fragment type when that fragment asks its component for
 * injection. Most dependencies are read straight from providers held by singletonImpl, so whether
 * two fragments share an instance depends on how those providers are scoped. The one value owned
 * here is the RecordingResultNavigator in commonProvider, which every fragment injected through
 * the same FragmentComponentImpl receives. View model factories come from the activity component,
 * and child view components come from a fresh builder on each request.
 */
package com.belnelix.app;

import com.belnelix.app.analytics.AnalyticsTracker;
import com.belnelix.app.core.AppLocaleManager;
import com.belnelix.app.data.local.preferences.AppPreferences;
import com.belnelix.app.data.repository.UserBenefitRepository;
import com.belnelix.app.data.repository.UserPreferencesRepository;
import com.belnelix.app.data.repository.UserRepository;
import com.belnelix.app.domain.benefit.PlanSubtitleFormatter;
import com.belnelix.app.service.RecordingTracker;
import com.belnelix.app.service.transcription.TranscriptionController;
import com.belnelix.app.ui.common.RecordingResultNavigator;
import com.belnelix.app.ui.identity.BindGoogleBottomSheetFragment;
import com.belnelix.app.ui.identity.ChangeEmailFragment;
import com.belnelix.app.ui.identity.EmailVerifyCodeFragment;
import com.belnelix.app.ui.identity.IdentityVerifyFragment;
import com.belnelix.app.ui.login.EmailLoginFragment;
import com.belnelix.app.ui.main.MainFragment;
import com.belnelix.app.ui.main.MainStateHolder;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;
import com.belnelix.app.ui.search.SearchFragment;
import com.belnelix.app.ui.settings.AboutFragment;
import com.belnelix.app.ui.settings.GeneralSettingsFragment;
import com.belnelix.app.ui.settings.SettingsFragment;
import com.belnelix.app.ui.settings.TranscriptionSettingsFragment;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditFragment;
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment;
import com.belnelix.app.ui.transfer.ShareToPcFragment;
import com.belnelix.app.ui.usercenter.UserCenterFragment;

import app.comments.CommentCoordinator;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import com.belnelix.app.navigation.ActivityNavigator;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

public final class FragmentComponentImpl extends AbstractFragmentComponent {

  public final AppComponentImpl singletonImpl;

  public final ActivityComponentImpl activityImpl;

  /**
   * Wrapped in DoubleCheck, so the first get() builds a RecordingResultNavigator through
   * SwitchingProvider mode 0 and later calls return that same object; MainFragment and
   * SearchFragment injected by this component therefore share one navigator.
   */
  public final Provider commonProvider;

  public FragmentComponentImpl(AppComponentImpl singletonImpl,
      ActivityRetainedComponentImpl activityRetainedImpl, ActivityComponentImpl activityImpl) {
    this.singletonImpl = singletonImpl;
    this.activityImpl = activityImpl;

    // Built in the constructor rather than per call, so the cached navigator lives exactly as long
    // as this component.
    this.commonProvider = DoubleCheck.provider(new SwitchingProvider(singletonImpl));

  }

  /**
   * Delegates to the activity component, so fragments get the same view model factory setup as
   * their host activity.
   */
  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return activityImpl.getHiltInternalFactoryFactory();
  }

  @Override
  public final void injectAboutFragment(AboutFragment aboutFragment) {

    // Each get() runs at injection time; the casts are needed because the providers are raw
    // Provider types returning Object.
    aboutFragment.appPreferences = (AppPreferences) singletonImpl.bindPreferencesProvider.get();

    aboutFragment.commentCoordinator = (CommentCoordinator) singletonImpl.commentCoordinatorProvider.get();

    aboutFragment.userRepository = (UserRepository) singletonImpl.userRepositoryProvider.get();

    aboutFragment.updateCoordinator = (com.belnelix.app.update.UpdateCallback) singletonImpl.updateCoordinatorProvider.get();

    aboutFragment.transcriptionController = (TranscriptionController) singletonImpl.transcriptionControllerProvider.get();

    aboutFragment.userBenefitRepository = (UserBenefitRepository) singletonImpl.userBenefitRepositoryProvider.get();

  }

  /**
   * This fragment has no fields to set here; the method still has to exist because it overrides
   * the injector interface, and the same holds for the other empty inject methods below.
   */
  @Override
  public final void injectBindGoogleBottomSheetFragment(BindGoogleBottomSheetFragment bindGoogleBottomSheetFragment) {

  }

  @Override
  public final void injectChangeEmailFragment(ChangeEmailFragment changeEmailFragment) {

  }

  @Override
  public final void injectEmailLoginFragment(EmailLoginFragment emailLoginFragment) {

  }

  @Override
  public final void injectEmailVerifyCodeFragment(EmailVerifyCodeFragment emailVerifyCodeFragment) {

  }

  @Override
  public final void injectGeneralSettingsFragment(GeneralSettingsFragment generalSettingsFragment) {

    generalSettingsFragment.appLocaleManager = (AppLocaleManager) singletonImpl.appLanguageManagerProvider.get();

  }

  @Override
  public final void injectIdentityVerifyFragment(IdentityVerifyFragment identityVerifyFragment) {

  }

  /**
   * MainFragment gets the component's shared navigator from commonProvider, while its other six
   * dependencies come from singletonImpl; the state holder is taken from
   * externalShareCoordinatorProvider and cast to MainStateHolder.
   */
  @Override
  public final void injectMainFragment(MainFragment mainFragment) {

    mainFragment.recordingTracker = (RecordingTracker) singletonImpl.recordingTrackerProvider.get();

    // The user preferences repository is supplied by settingsRepositoryProvider, so changing that
    // provider's binding changes what this field receives.
    mainFragment.userPreferencesRepository = (UserPreferencesRepository) singletonImpl.settingsRepositoryProvider.get();

    mainFragment.userRepository = (UserRepository) singletonImpl.userRepositoryProvider.get();

    mainFragment.recordingResultNavigator = (RecordingResultNavigator) commonProvider.get();

    mainFragment.analyticsTracker = (AnalyticsTracker) singletonImpl.analyticsTrackerProvider.get();

    mainFragment.commentCoordinator = (CommentCoordinator) singletonImpl.commentCoordinatorProvider.get();

    mainFragment.mainStateHolder = (MainStateHolder) singletonImpl.externalShareCoordinatorProvider.get();

  }

  @Override
  public final void injectRecordingResultFragment(RecordingResultFragment recordingResultFragment) {

    recordingResultFragment.analyticsTracker = (AnalyticsTracker) singletonImpl.analyticsTrackerProvider.get();

    recordingResultFragment.commentCoordinator = (CommentCoordinator) singletonImpl.commentCoordinatorProvider.get();

  }

  @Override
  public final void injectSearchFragment(SearchFragment searchFragment) {

    // Same commonProvider as MainFragment, so both fragments injected by this component see one
    // navigator instance.
    searchFragment.recordingResultNavigator = (RecordingResultNavigator) commonProvider.get();

  }

  @Override
  public final void injectSettingsFragment(SettingsFragment settingsFragment) {

    settingsFragment.activityNavigator = (ActivityNavigator) singletonImpl.activityNavigatorProvider.get();

    // A new PlanSubtitleFormatter is built on every injection from the application context instead
    // of being taken from a provider, so each SettingsFragment gets its own.
    settingsFragment.planSubtitleFormatter = (PlanSubtitleFormatter) new PlanSubtitleFormatter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonImpl.applicationContextModule));

  }

  @Override
  public final void injectShareToPcFragment(ShareToPcFragment shareToPcFragment) {

  }

  @Override
  public final void injectSummaryTemplateEditFragment(
      SummaryTemplateEditFragment summaryTemplateEditFragment) {

  }

  @Override
  public final void injectSummaryTemplateListFragment(
      SummaryTemplateListFragment summaryTemplateListFragment) {

  }

  @Override
  public final void injectTranscriptionSettingsFragment(
      TranscriptionSettingsFragment transcriptionSettingsFragment) {

  }

  @Override
  public final void injectUserCenterFragment(UserCenterFragment userCenterFragment) {

    userCenterFragment.userRepository = (UserRepository) singletonImpl.userRepositoryProvider.get();

    // The field named transcriptionService receives the same TranscriptionController provider that
    // AboutFragment reads.
    userCenterFragment.transcriptionService = (TranscriptionController) singletonImpl.transcriptionControllerProvider.get();

  }

  /**
   * Returns a new builder on each call; no builder state is kept on this component.
   */
  @Override
  public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
    return new ViewWithFragmentComponentBuilderImpl();
  }

}
