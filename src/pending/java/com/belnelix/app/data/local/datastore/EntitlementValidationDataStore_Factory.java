package com.belnelix.app.data.local.datastore;

import android.content.Context;

import f5.c_2;

public final class EntitlementValidationDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  /**
   * Private, so create is the only way to obtain a factory.
   */
  private EntitlementValidationDataStore_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EntitlementValidationDataStore get() {
    // A new store is built on every call. Nothing here caches it, so any single-instance scope
    // must come from the caller.
    return newInstance((Context) contextProvider.get());
  }

  public static EntitlementValidationDataStore_Factory create(c_2 contextProvider) {
    return new EntitlementValidationDataStore_Factory(contextProvider);
  }

  public static EntitlementValidationDataStore newInstance(Context context) {
    return new EntitlementValidationDataStore(context);
  }
}
