package com.belnelix.app.data.local.datastore;

import android.content.Context;

import f5.c_2;

public final class RecordingStateDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  private RecordingStateDataStore_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingStateDataStore get() {
    // Builds a fresh store per call; reuse is left to the caller.
    return newInstance((Context) contextProvider.get());
  }

  public static RecordingStateDataStore_Factory create(c_2 contextProvider) {
    return new RecordingStateDataStore_Factory(contextProvider);
  }

  public static RecordingStateDataStore newInstance(Context context) {
    return new RecordingStateDataStore(context);
  }
}
