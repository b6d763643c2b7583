package com.belnelix.app.data.local.datastore;

import android.content.Context;

import f5.c_2;

public final class ReviewPreferencesDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  private ReviewPreferencesDataStore_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReviewPreferencesDataStore get() {
    // Each call yields a new store. The cast throws ClassCastException if the provider returns
    // another type.
    return newInstance((Context) contextProvider.get());
  }

  public static ReviewPreferencesDataStore_Factory create(c_2 contextProvider) {
    return new ReviewPreferencesDataStore_Factory(contextProvider);
  }

  public static ReviewPreferencesDataStore newInstance(Context context) {
    return new ReviewPreferencesDataStore(context);
  }
}
