/*
 * Makes ReviewPreferencesDataStore objects for Dagger. create wraps a Context provider, and each
 * get call builds a separate store from a freshly requested Context.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReviewPreferencesDataStore_Factory implements Factory<ReviewPreferencesDataStore> {
  private final Provider<Context> contextProvider;

  private ReviewPreferencesDataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReviewPreferencesDataStore get() {
    return newInstance((Context) contextProvider.get());
  }

  public static ReviewPreferencesDataStore_Factory create(Provider<Context> contextProvider) {
    return new ReviewPreferencesDataStore_Factory(contextProvider);
  }

  /**
   * This static path constructs the store from a given Context, skipping the provider entirely.
   */
  public static ReviewPreferencesDataStore newInstance(Context context) {
    return new ReviewPreferencesDataStore(context);
  }
}
