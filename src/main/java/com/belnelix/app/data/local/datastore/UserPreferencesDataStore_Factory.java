/*
 * Turns a Context provider into UserPreferencesDataStore objects for Dagger. get requests a
 * Context and passes it to newInstance, which returns a new store each time.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UserPreferencesDataStore_Factory implements Factory<UserPreferencesDataStore> {
  private final Provider<Context> contextProvider;

  private UserPreferencesDataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreferencesDataStore get() {
    // Because no instance is kept, any sharing of the store has to come from whoever calls get.
    return newInstance((Context) contextProvider.get());
  }

  public static UserPreferencesDataStore_Factory create(Provider<Context> contextProvider) {
    return new UserPreferencesDataStore_Factory(contextProvider);
  }

  public static UserPreferencesDataStore newInstance(Context context) {
    return new UserPreferencesDataStore(context);
  }
}
