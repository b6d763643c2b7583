/*
 * Builds EntitlementValidationDataStore objects for Dagger from a Context provider. create wraps
 * the provider. Each get call takes a Context from it and passes it to newInstance, which runs the
 * store's constructor.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EntitlementValidationDataStore_Factory implements Factory<EntitlementValidationDataStore> {
  private final Provider<Context> contextProvider;

  private EntitlementValidationDataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EntitlementValidationDataStore get() {
    // Nothing is cached here, so two get calls give two separate stores.
    return newInstance((Context) contextProvider.get());
  }

  public static EntitlementValidationDataStore_Factory create(Provider<Context> contextProvider) {
    return new EntitlementValidationDataStore_Factory(contextProvider);
  }

  public static EntitlementValidationDataStore newInstance(Context context) {
    return new EntitlementValidationDataStore(context);
  }
}
