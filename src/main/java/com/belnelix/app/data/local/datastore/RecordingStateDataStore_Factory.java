/*
 * Produces RecordingStateDataStore objects for Dagger. get asks the stored Context provider for a
 * value and builds a new store from it through newInstance.
 */
package com.belnelix.app.data.local.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecordingStateDataStore_Factory implements Factory<RecordingStateDataStore> {
  private final Provider<Context> contextProvider;

  private RecordingStateDataStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingStateDataStore get() {
    return newInstance((Context) contextProvider.get());
  }

  public static RecordingStateDataStore_Factory create(Provider<Context> contextProvider) {
    return new RecordingStateDataStore_Factory(contextProvider);
  }

  /**
   * Because this method is static, code can build a store directly from a Context without going
   * through a provider.
   */
  public static RecordingStateDataStore newInstance(Context context) {
    return new RecordingStateDataStore(context);
  }
}
