package com.belnelix.app.data.local.datastore;

import android.content.Context;

import f5.c_2;

public final class PaymentPreferencesDataStore_Factory implements c_2 {
  private final c_2 contextProvider;

  private PaymentPreferencesDataStore_Factory(c_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PaymentPreferencesDataStore get() {
    // The cast throws ClassCastException if the provider yields anything other than a Context. A
    // fresh store results each time.
    return newInstance((Context) contextProvider.get());
  }

  public static PaymentPreferencesDataStore_Factory create(c_2 contextProvider) {
    return new PaymentPreferencesDataStore_Factory(contextProvider);
  }

  public static PaymentPreferencesDataStore newInstance(Context context) {
    return new PaymentPreferencesDataStore(context);
  }
}
