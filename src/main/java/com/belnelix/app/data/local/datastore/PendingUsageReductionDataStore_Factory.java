/*
 * Creates PendingUsageReductionDataStore objects for Dagger from two providers. Each get call
 * fetches a Context and a Gson and hands them to newInstance. newInstance passes them to the
 * store's constructor in that order.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PendingUsageReductionDataStore_Factory implements Factory<PendingUsageReductionDataStore> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private PendingUsageReductionDataStore_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PendingUsageReductionDataStore get() {
    // Both providers are read again on each call. Whether the Context and Gson are shared between
    // stores depends on those providers, not on this factory.
    return newInstance((Context) contextProvider.get(), (Gson) gsonProvider.get());
  }

  public static PendingUsageReductionDataStore_Factory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    return new PendingUsageReductionDataStore_Factory(contextProvider, gsonProvider);
  }

  public static PendingUsageReductionDataStore newInstance(Context context, Gson gson) {
    return new PendingUsageReductionDataStore(context, gson);
  }
}
