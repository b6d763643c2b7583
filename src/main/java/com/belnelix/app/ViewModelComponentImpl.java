/*
 * Builds the per-view-model dependency graph: one SwitchingProvider3 per view model class, each
 * told by id which constructor to run, plus a map from fully qualified class name to that
 * provider. The providers read the saved state handle and the singleton component from this object
 * only when asked to create something. So creation stays lazy, and a view model is built only when
 * requested through getHiltViewModelMap. Each new instance carries its own SavedStateHandle, and
 * all the providers it owns share that one handle.
 */
package com.belnelix.app;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;

import dagger.internal.LazyClassKeyMap;
import dagger.internal.Provider;

import java.util.Map;

// Holds one SwitchingProvider3 per Hilt view model and maps each view model's class name to it.
@SuppressWarnings("unchecked")
public final class ViewModelComponentImpl extends ViewModelFactoryComponent {
  /**
   * Shared graph that the providers pull dependencies and the application context from.
   */
  public final AppComponentImpl singletonComponent;

  /**
   * Read by name from SwitchingProvider3 for the four view models that take saved state.
   */
  public final SavedStateHandle savedStateHandle3;

  /**
   * Each factory field below holds the provider whose id selects its case in
   * SwitchingProvider3.get().
   */
  public final SwitchingProvider3 audioPlayerFactory;

  public final SwitchingProvider3 emailLoginFactory;

  public final SwitchingProvider3 fileTransferFactory;

  public final SwitchingProvider3 identityFactory;

  public final SwitchingProvider3 loginFactory;

  public final SwitchingProvider3 mainFactory;

  public final SwitchingProvider3 paymentResultFactory;

  public final SwitchingProvider3 pricingFactory;

  public final SwitchingProvider3 recordingResultFactory;

  public final SwitchingProvider3 recordingFactory;

  public final SwitchingProvider3 searchFactory;

  public final SwitchingProvider3 settingsFactory;

  public final SwitchingProvider3 shareToPcFactory;

  public final SwitchingProvider3 startupEntitlementFactory;

  public final SwitchingProvider3 summaryTemplateEditFactory;

  public final SwitchingProvider3 summaryTemplateListFactory;

  public final SwitchingProvider3 transcriptionFactory;

  public final SwitchingProvider3 userCenterFactory;

  public ViewModelComponentImpl(AppComponentImpl singletonComponent,
      ActivityRetainedComponentImpl activityRetainedComponent,
      SavedStateHandle savedStateHandleParam) {
    this.singletonComponent = singletonComponent;
    // Assigned before the providers are created. They keep this reference and read the field only
    // later, inside get().
    this.savedStateHandle3 = savedStateHandleParam;

        // Ids 0 to 17 must match the switch cases in SwitchingProvider3. A mismatched id builds
        // the wrong view model under a given key, and an id outside the range throws
        // AssertionError on first request.
        this.audioPlayerFactory = new SwitchingProvider3(singletonComponent, this, 0);
        this.emailLoginFactory = new SwitchingProvider3(singletonComponent, this, 1);
        this.fileTransferFactory = new SwitchingProvider3(singletonComponent, this, 2);
        this.identityFactory = new SwitchingProvider3(singletonComponent, this, 3);
        this.loginFactory = new SwitchingProvider3(singletonComponent, this, 4);
        this.mainFactory = new SwitchingProvider3(singletonComponent, this, 5);
        this.paymentResultFactory = new SwitchingProvider3(singletonComponent, this, 6);
        this.pricingFactory = new SwitchingProvider3(singletonComponent, this, 7);
        this.recordingResultFactory = new SwitchingProvider3(singletonComponent, this, 8);
        this.recordingFactory = new SwitchingProvider3(singletonComponent, this, 9);
        this.searchFactory = new SwitchingProvider3(singletonComponent, this, 10);
        this.settingsFactory = new SwitchingProvider3(singletonComponent, this, 11);
        this.shareToPcFactory = new SwitchingProvider3(singletonComponent, this, 12);
        this.startupEntitlementFactory = new SwitchingProvider3(singletonComponent, this, 13);
        this.summaryTemplateEditFactory = new SwitchingProvider3(singletonComponent, this, 14);
        this.summaryTemplateListFactory = new SwitchingProvider3(singletonComponent, this, 15);
        this.transcriptionFactory = new SwitchingProvider3(singletonComponent, this, 16);
        this.userCenterFactory = new SwitchingProvider3(singletonComponent, this, 17);
  }

  @Override
  public final Map getHiltViewModelAssistedMap() {
    // Always empty, because no view model here is created through assisted injection.
    return ImmutableMap.<String, Object>of();
  }

  @Override
  public final Map getHiltViewModelMap() {
    // Eighteen entries, matching the expected size. Guava's ImmutableMap builder throws
    // IllegalArgumentException on build if a class name is put twice. A new map is built on every
    // call, but the providers inside are the same fields each time. LazyClassKeyMap lets the map
    // be looked up by view model class while its keys stay strings.
    return LazyClassKeyMap.of(ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(18).put("com.belnelix.app.ui.recordingresult.AudioPlayerViewModel", ((Provider) audioPlayerFactory)).put("com.belnelix.app.ui.login.EmailLoginViewModel", ((Provider) emailLoginFactory)).put("com.belnelix.app.ui.transfer.FileTransferViewModel", ((Provider) fileTransferFactory)).put("com.belnelix.app.ui.identity.IdentityViewModel", ((Provider) identityFactory)).put("com.belnelix.app.ui.login.LoginViewModel", ((Provider) loginFactory)).put("com.belnelix.app.ui.main.MainViewModel", ((Provider) mainFactory)).put("com.belnelix.app.ui.payment.PaymentResultViewModel", ((Provider) paymentResultFactory)).put("com.belnelix.app.ui.payment.PricingViewModel", ((Provider) pricingFactory)).put("com.belnelix.app.ui.recordingresult.RecordingResultViewModel", ((Provider) recordingResultFactory)).put("com.belnelix.app.ui.recording.RecordingViewModel", ((Provider) recordingFactory)).put("com.belnelix.app.ui.search.SearchViewModel", ((Provider) searchFactory)).put("com.belnelix.app.ui.settings.SettingsViewModel", ((Provider) settingsFactory)).put("com.belnelix.app.ui.transfer.ShareToPcViewModel", ((Provider) shareToPcFactory)).put("com.belnelix.app.ui.startup.StartupEntitlementViewModel", ((Provider) startupEntitlementFactory)).put("com.belnelix.app.ui.summary.template.SummaryTemplateEditViewModel", ((Provider) summaryTemplateEditFactory)).put("com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel", ((Provider) summaryTemplateListFactory)).put("com.belnelix.app.ui.transcription.TranscriptionViewModel", ((Provider) transcriptionFactory)).put("com.belnelix.app.ui.usercenter.UserCenterViewModel", ((Provider) userCenterFactory)).build());
  }
}
