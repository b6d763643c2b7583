package com.belnelix.app.data.local.datastore;

import android.content.Context;

import f5.c_2;

public final class UserPreferencesDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  private UserPreferencesDataStore_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserPreferencesDataStore get() {
    return newInstance((Context) contextProvider.get());
  }

  public static UserPreferencesDataStore_Factory create(c_2 contextProvider) {
    return new UserPreferencesDataStore_Factory(contextProvider);
  }

  /**
   * Static, so a store can be built straight from a Context without a provider. get delegates
   * here.
   */
  public static UserPreferencesDataStore newInstance(Context context) {
    return new UserPreferencesDataStore(context);
  }
}
