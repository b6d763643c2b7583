/*
 * Gathers every activity-level contract into one abstract type: member injectors for MainActivity,
 * the login host, checkout, payment result and pricing activities, Hilt's ActivityComponent, and
 * entry points for the view model factories and for the builders of fragment and view components.
 * ActivityComponentImpl extends it and supplies each of these methods.
 */
package com.belnelix.app;

import com.belnelix.app.ui.login.LoginHostActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.CheckoutWebViewActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.PaymentResultActivity_GeneratedInjector;
import com.belnelix.app.ui.payment.PricingActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class AbstractActivityComponent implements MainActivity_GeneratedInjector, LoginHostActivity_GeneratedInjector, CheckoutWebViewActivity_GeneratedInjector, PaymentResultActivity_GeneratedInjector, PricingActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
}
