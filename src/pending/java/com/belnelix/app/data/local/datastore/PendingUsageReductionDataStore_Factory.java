package com.belnelix.app.data.local.datastore;

import android.content.Context;

import com.google.gson.Gson;

import f5.c_2;

public final class PendingUsageReductionDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  private final c_2 gsonProvider;

  private PendingUsageReductionDataStore_Factory(c_2 contextProvider,
      c_2 gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PendingUsageReductionDataStore get() {
    // Both providers are queried on every call, so each store gets whatever Context and Gson they
    // return then. No instance is kept.
    return newInstance((Context) contextProvider.get(), (Gson) gsonProvider.get());
  }

  public static PendingUsageReductionDataStore_Factory create(c_2 contextProvider,
      c_2 gsonProvider) {
    return new PendingUsageReductionDataStore_Factory(contextProvider, gsonProvider);
  }

  public static PendingUsageReductionDataStore newInstance(Context context, Gson gson) {
    return new PendingUsageReductionDataStore(context, gson);
  }
}
