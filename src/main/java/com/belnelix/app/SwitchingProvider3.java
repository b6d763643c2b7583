/*
 * Builds each view model for the Hilt view model map on demand, picking the constructor by
 * providerId. Its component supplies shared dependencies through its providers and the application
 * context through its context module. viewModelComponent supplies the SavedStateHandle of the view
 * model being created. ViewModelComponentImpl creates one instance per id from 0 to 17 and hands
 * them out as map values, so get() runs only when a view model is requested. Each call constructs
 * a new object, and nothing is cached here.
 */
package com.belnelix.app;

import com.belnelix.app.ui.identity.IdentityViewModel;
import com.belnelix.app.ui.login.EmailLoginViewModel;
import com.belnelix.app.ui.login.LoginViewModel;
import com.belnelix.app.ui.main.MainViewModel;
import com.belnelix.app.ui.payment.PaymentResultViewModel;
import com.belnelix.app.ui.payment.PricingViewModel;
import com.belnelix.app.ui.recording.RecordingViewModel;
import com.belnelix.app.ui.recordingresult.AudioPlayerViewModel;
import com.belnelix.app.ui.recordingresult.RecordingResultViewModel;
import com.belnelix.app.ui.search.SearchViewModel;
import com.belnelix.app.ui.settings.SettingsViewModel;
import com.belnelix.app.ui.startup.StartupEntitlementViewModel;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditViewModel;
import com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel;
import com.belnelix.app.ui.transcription.TranscriptionViewModel;
import com.belnelix.app.ui.transfer.FileTransferViewModel;
import com.belnelix.app.ui.transfer.ShareToPcViewModel;
import com.belnelix.app.ui.usercenter.UserCenterViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

// Creates the view model registered under providerId in ViewModelComponentImpl.
public final class SwitchingProvider3 implements Provider {

  /**
   * Returns Object because the class implements the raw Provider type; each branch's result is a
   * ViewModel subclass.
   */
  @SuppressWarnings("unchecked")
  @Override
  public final Object get() {
// Each provider's get() is called at this point, so a view model receives the dependency objects
// themselves, resolved once per creation, not providers it could query later.
switch (providerId) {
      case 0: // com.belnelix.app.ui.recordingresult.AudioPlayerViewModel 
      // Takes the handle held by this view model's component, so the saved state belongs to this
      // one view model instance.
      return new AudioPlayerViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), viewModelComponent.savedStateHandle3);

      case 1: // com.belnelix.app.ui.login.EmailLoginViewModel 
      // Several providers are cast to the constructor's parameter type. If a binding yields
      // another type, creation fails with ClassCastException.
      return new EmailLoginViewModel(
          component.userRepositoryProvider.get(), component.provideUserPreferencesDataStoreProvider.get(), component.provideDeviceIdProvider.get(), component.settingsRepositoryProvider.get(), (com.belnelix.app.push.PushTokenSyncManager) component.pushTokenSyncManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 2: // com.belnelix.app.ui.transfer.FileTransferViewModel 
      return new FileTransferViewModel(
          component.macDiscoveryServiceProvider.get(), component.fileTransferClientProvider.get(), component.recordingRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 3: // com.belnelix.app.ui.identity.IdentityViewModel 
      // Context is passed first here while case 1 passes it last; each position follows its own
      // constructor.
      return new IdentityViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.userIdentityRepositoryProvider.get(), component.userRepositoryProvider.get(), component.settingsRepositoryProvider.get());

      case 4: // com.belnelix.app.ui.login.LoginViewModel 
      return new LoginViewModel(
          component.userRepositoryProvider.get(), component.provideUserPreferencesDataStoreProvider.get(), component.provideDeviceIdProvider.get(), component.userBenefitRepositoryProvider.get(), (com.belnelix.app.push.PushTokenSyncManager) component.pushTokenSyncManagerProvider.get(), component.appLanguageManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 5: // com.belnelix.app.ui.main.MainViewModel 
      // Arguments are positional, so adding a dependency to the constructor means inserting its
      // provider call at the same position here.
      return new MainViewModel(
          component.recordingRepositoryProvider.get(), component.recordingSegmentRepositoryProvider.get(), component.onboardingRepositoryProvider.get(), component.onboardingDemoSeederProvider.get(), component.userRepositoryProvider.get(), component.provideAudioFileHelperProvider.get(), component.settingsRepositoryProvider.get(), component.bindSummaryTemplateRepositoryProvider.get(), component.userBenefitRepositoryProvider.get(), (com.belnelix.app.core.AppLocaleManager) component.appLanguageManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 6: // com.belnelix.app.ui.payment.PaymentResultViewModel 
      return new PaymentResultViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.creemRepositoryProvider.get(), component.userBenefitRepositoryProvider.get(), component.productCatalogRepositoryProvider.get(), component.analyticsTrackerProvider.get(), viewModelComponent.savedStateHandle3);

      case 7: // com.belnelix.app.ui.payment.PricingViewModel 
      // The PlanSubtitleFormatter is created anew for each PricingViewModel. Its context comes
      // from viewModelComponent.singletonComponent, which ViewModelComponentImpl sets to the same
      // object it passes here as component.
      return new PricingViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.creemRepositoryProvider.get(), component.userBenefitRepositoryProvider.get(), component.productCatalogRepositoryProvider.get(), component.billingProductRepositoryProvider.get(), component.purchaseRepositoryProvider.get(), (com.belnelix.app.data.billing.GoogleBillingService) component.googleBillingServiceProvider.get(), component.analyticsTrackerProvider.get(), new com.belnelix.app.domain.benefit.PlanSubtitleFormatter(ApplicationContextModule_ProvideContextFactory.provideContext(viewModelComponent.singletonComponent.applicationContextModule)));

      case 8: // com.belnelix.app.ui.recordingresult.RecordingResultViewModel 
      // The largest case, with eighteen arguments. It is one of four cases that pass
      // savedStateHandle3; the others are AudioPlayer, PaymentResult and Transcription.
      return new RecordingResultViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.transcriptionControllerProvider.get(), component.recordingRepositoryProvider.get(), component.recordingSegmentRepositoryProvider.get(), component.speakerRepositoryProvider.get(), component.onboardingRepositoryProvider.get(), component.onboardingDemoSeederProvider.get(), component.summaryServiceProvider.get(), component.bindSummaryTemplateRepositoryProvider.get(), component.settingsRepositoryProvider.get(), (com.belnelix.app.translation.TranslationManager) component.translationManagerProvider.get(), component.userBenefitRepositoryProvider.get(), component.benefitStatusMapperProvider.get(), component.recordingResultDependenciesProvider.get(), component.transcriptionStateProvider.get(), component.analyticsTrackerProvider.get(), component.commentCoordinatorProvider.get(), viewModelComponent.savedStateHandle3);

      case 9: // com.belnelix.app.ui.recording.RecordingViewModel 
      return new RecordingViewModel(
          component.recordingTrackerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 10: // com.belnelix.app.ui.search.SearchViewModel 
      return new SearchViewModel(
          component.recordingRepositoryProvider.get(), component.recordingSegmentRepositoryProvider.get(), (com.belnelix.app.core.AppLocaleManager) component.appLanguageManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));

      case 11: // com.belnelix.app.ui.settings.SettingsViewModel 
      // Like cases 12 to 15, this case takes no application context.
      return new SettingsViewModel(
          component.settingsRepositoryProvider.get(), (com.belnelix.app.translation.TranslationManager) component.translationManagerProvider.get(), component.userRepositoryProvider.get(), component.provideUserPreferencesDataStoreProvider.get(), component.provideDeviceIdProvider.get(), component.userBenefitRepositoryProvider.get(), component.productCatalogRepositoryProvider.get(), (com.belnelix.app.push.PushTokenSyncManager) component.pushTokenSyncManagerProvider.get(), component.analyticsTrackerProvider.get());

      case 12: // com.belnelix.app.ui.transfer.ShareToPcViewModel 
      // Cases 12 to 14 need a single dependency each and no context.
      return new ShareToPcViewModel(
          component.recordingRepositoryProvider.get());

      case 13: // com.belnelix.app.ui.startup.StartupEntitlementViewModel 
      return new StartupEntitlementViewModel(
          component.benefitEligibilityCheckerProvider.get());

      case 14: // com.belnelix.app.ui.summary.template.SummaryTemplateEditViewModel 
      return new SummaryTemplateEditViewModel(
          component.bindSummaryTemplateRepositoryProvider.get());

      case 15: // com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel 
      // The migrator is cast like the other object-typed providers. The template repository comes
      // from the same provider field used by cases 5, 8, 14 and 16.
      return new SummaryTemplateListViewModel(
          component.bindSummaryTemplateRepositoryProvider.get(), (com.belnelix.app.util.SummaryTemplateMigrator) component.summaryTemplateMigratorProvider.get());

      case 16: // com.belnelix.app.ui.transcription.TranscriptionViewModel 
      // Shares most of case 8's dependency list but takes eleven arguments, with SavedStateHandle
      // last as there.
      return new TranscriptionViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.transcriptionControllerProvider.get(), component.recordingRepositoryProvider.get(), component.recordingSegmentRepositoryProvider.get(), component.summaryServiceProvider.get(), component.bindSummaryTemplateRepositoryProvider.get(), component.settingsRepositoryProvider.get(), (com.belnelix.app.translation.TranslationManager) component.translationManagerProvider.get(), component.userBenefitRepositoryProvider.get(), component.benefitStatusMapperProvider.get(), viewModelComponent.savedStateHandle3);

      case 17: // com.belnelix.app.ui.usercenter.UserCenterViewModel 
      return new UserCenterViewModel(
          ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), component.creemRepositoryProvider.get(), component.userBenefitRepositoryProvider.get(), component.productCatalogRepositoryProvider.get(), component.googleBillingServiceProvider.get(), component.recordingRepositoryProvider.get(), component.provideAudioFileHelperProvider.get(), component.onboardingRepositoryProvider.get());

      // ViewModelComponentImpl assigns only ids 0 to 17, so any other id fails fast with an
      // AssertionError carrying that id.
      default: throw new AssertionError(providerId);
    }
  }

  /**
   * Source of shared dependencies and of the application context module.
   */
  public final AppComponentImpl component;
  /**
   * Owner of this provider, read only inside get() for savedStateHandle3 and its
   * singletonComponent.
   */
  public final ViewModelComponentImpl viewModelComponent;
  /**
   * Selects the case in get(). It must agree with the view model that each field in
   * ViewModelComponentImpl is keyed under.
   */
  public final int providerId;

  /**
   * Only stores its arguments. ViewModelComponentImpl calls it from its own constructor, which
   * works because viewModelComponent is not read until get().
   */
  public SwitchingProvider3(
      AppComponentImpl component,
      ViewModelComponentImpl viewModelComponent,
      int providerId) {
    this.component = component;
    this.viewModelComponent = viewModelComponent;
    this.providerId = providerId;
  }
}
