/*
 * Per-activity component that links each activity to the application-wide and activity-retained
 * components. It passes those parents into the builders it returns for fragment, view model and
 * view components, fills injected fields of the pricing and main activities from application-level
 * providers, and publishes the set of view model class names the Hilt factory may create. Both
 * parents are fixed in the constructor and shared by every builder made here.
 */
package com.belnelix.app;

import com.belnelix.app.data.billing.GoogleBillingService;
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore;
import com.belnelix.app.data.repository.UserRepository;
import com.belnelix.app.ui.identity.IdentityViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.login.EmailLoginViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.login.LoginHostActivity;
import com.belnelix.app.ui.login.LoginViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.main.MainStateHolder;
import com.belnelix.app.ui.main.MainViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.payment.CheckoutWebViewActivity;
import com.belnelix.app.ui.payment.PaymentResultActivity;
import com.belnelix.app.ui.payment.PaymentResultViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.payment.PricingActivity;
import com.belnelix.app.ui.payment.PricingViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.recording.RecordingViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.recordingresult.AudioPlayerViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.recordingresult.RecordingResultViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.search.SearchViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.settings.SettingsViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.startup.StartupEntitlementViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.transcription.TranscriptionViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.transfer.FileTransferViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.transfer.ShareToPcViewModel_HiltModules$KeyModule;
import com.belnelix.app.ui.usercenter.UserCenterViewModel_HiltModules$KeyModule;
import com.belnelix.app.update.UpdateCallback;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import com.google.common.collect.ImmutableMap;
import dagger.internal.LazyClassKeyMap;
import com.belnelix.app.navigation.ActivityNavigator;

import java.util.Map;

public final class ActivityComponentImpl extends AbstractActivityComponent {
    /**
     * Alias of this instance handed to fragment builders so each fragment component can reach the
     * activity component that created it.
     */
    public final ActivityComponentImpl self = this;
    /**
     * Both parents are assigned once in the constructor and read by every builder and injection
     * method below.
     */
    public final AppComponentImpl applicationComponent;
    public final ActivityRetainedComponentImpl retainedComponent;

    public ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
        this.applicationComponent = appComponentImpl;
        this.retainedComponent = activityRetainedComponentImpl;
    }

    @Override // dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // The builder's three parent fields are set directly before it is returned, so each
        // fragment component built from it sees the application, retained and activity components.
        FragmentComponentBuilderImpl builder = new FragmentComponentBuilderImpl();
        builder.applicationComponent = this.applicationComponent;
        builder.retainedComponent = this.retainedComponent;
        builder.activityComponent = this.self;
        return builder;
    }

    @Override // dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The factory gets the key map below plus a new view model builder made only from the
        // application and retained components, not this activity component, so view model graphs
        // never hold this activity component.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(this.applicationComponent, this.retainedComponent));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Each call returns a new builder; no builder is cached on this component.
        return new ViewModelComponentBuilderImpl(this.applicationComponent, this.retainedComponent);
    }

    @Override
    public Map getViewModelKeys() {
        // The expected size matches the eighteen entries put below; each key is a fully qualified
        // view model class name and each value comes from that view model's KeyModule.
        ImmutableMap.Builder<String, Boolean> keysBuilder = ImmutableMap.builderWithExpectedSize(18);
        keysBuilder.put("com.belnelix.app.ui.recordingresult.AudioPlayerViewModel", AudioPlayerViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.login.EmailLoginViewModel", EmailLoginViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.transfer.FileTransferViewModel", FileTransferViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.identity.IdentityViewModel", IdentityViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.login.LoginViewModel", LoginViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.main.MainViewModel", MainViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.payment.PaymentResultViewModel", PaymentResultViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.payment.PricingViewModel", PricingViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.recordingresult.RecordingResultViewModel", RecordingResultViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.recording.RecordingViewModel", RecordingViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.search.SearchViewModel", SearchViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.settings.SettingsViewModel", SettingsViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.transfer.ShareToPcViewModel", ShareToPcViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.startup.StartupEntitlementViewModel", StartupEntitlementViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.summary.template.SummaryTemplateEditViewModel", SummaryTemplateEditViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel", SummaryTemplateListViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.transcription.TranscriptionViewModel", TranscriptionViewModel_HiltModules$KeyModule.provide());
        keysBuilder.put("com.belnelix.app.ui.usercenter.UserCenterViewModel", UserCenterViewModel_HiltModules$KeyModule.provide());
        // buildOrThrow throws IllegalArgumentException if any key was put twice, so a second entry
        // with an existing class name fails on the first call to this method.
        ImmutableMap<String, Boolean> mapBuildOrThrow = keysBuilder.buildOrThrow();
        // The finished map is returned wrapped in a LazyClassKeyMap rather than as the map itself.
        return LazyClassKeyMap.of(mapBuildOrThrow);
    }

    /**
     * This and the next two injection methods have empty bodies: the login host, checkout and
     * payment result activities get no fields from this component.
     */
    @Override // com.belnelix.app.ui.login.LoginHostActivity_GeneratedInjector
    public void injectLoginHostActivity(LoginHostActivity loginHostActivity) {
    }

    @Override // com.belnelix.app.ui.payment.CheckoutWebViewActivity_GeneratedInjector
    public void injectCheckoutWebViewActivity(CheckoutWebViewActivity checkoutWebViewActivity) {
    }

    @Override // com.belnelix.app.ui.payment.PaymentResultActivity_GeneratedInjector
    public void injectPaymentResultActivity(PaymentResultActivity paymentResultActivity) {
    }

    @Override // com.belnelix.app.ui.payment.PricingActivity_GeneratedInjector
    public void injectPricingActivity(PricingActivity pricingActivity) {
        // Each field is read from the application component's provider at injection time and cast
        // from the provider's raw result to the field's type.
        pricingActivity.googleBillingService = (GoogleBillingService) this.applicationComponent.googleBillingServiceProvider.get();
        pricingActivity.purchaseRepository = (UserRepository) this.applicationComponent.userRepositoryProvider.get();
        pricingActivity.userPreferences = (UserPreferencesDataStore) this.applicationComponent.provideUserPreferencesDataStoreProvider.get();
    }

    @Override // com.belnelix.app.MainActivity_GeneratedInjector
    public void injectMainActivity(MainActivity mainActivity) {
        // Three fields are filled, each from an application-level provider, in the same way as the
        // pricing activity above.
        mainActivity.preferenceStore = (ActivityNavigator) this.applicationComponent.activityNavigatorProvider.get();
        mainActivity.externalShareCoordinator = (MainStateHolder) this.applicationComponent.externalShareCoordinatorProvider.get();
        mainActivity.updateCoordinator = (UpdateCallback) this.applicationComponent.updateCoordinatorProvider.get();
    }

    @Override // dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint
    public ViewComponentBuilder viewComponentBuilder() {
        // Unlike the fragment builder, this view builder is created without any parent component
        // set on it here.
        return new ViewComponentBuilderImpl();
    }
}
