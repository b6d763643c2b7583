/*
 * Supplies SelfHostedGoogleBillingService instances to Dagger: create returns one shared factory
 * held by InstanceHolder, while get and newInstance each build a fresh service that takes no
 * dependencies.
 */
package com.belnelix.app.data.billing;

import dagger.internal.Factory;

public final class SelfHostedGoogleBillingService_Factory implements Factory<SelfHostedGoogleBillingService> {
  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first touched, so the shared factory exists only after create
     * is first called.
     */
    static final SelfHostedGoogleBillingService_Factory INSTANCE = new SelfHostedGoogleBillingService_Factory();

    private InstanceHolder() {}
  }

  public static SelfHostedGoogleBillingService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelfHostedGoogleBillingService newInstance() {
    return new SelfHostedGoogleBillingService();
  }

  @Override
  public SelfHostedGoogleBillingService get() {
    return newInstance();
  }
}
