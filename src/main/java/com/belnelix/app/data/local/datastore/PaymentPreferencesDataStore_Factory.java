/*
 * Supplies PaymentPreferencesDataStore objects to Dagger. create stores a Context provider, and
 * get turns one Context from it into a new store through newInstance.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaymentPreferencesDataStore_Factory implements Factory<PaymentPreferencesDataStore> {
  private final Provider<Context> contextProvider;

  private PaymentPreferencesDataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentPreferencesDataStore get() {
    // The provider is asked for a Context on every call, not once when the factory is built.
    return newInstance((Context) contextProvider.get());
  }

  public static PaymentPreferencesDataStore_Factory create(Provider<Context> contextProvider) {
    return new PaymentPreferencesDataStore_Factory(contextProvider);
  }

  public static PaymentPreferencesDataStore newInstance(Context context) {
    return new PaymentPreferencesDataStore(context);
  }
}
