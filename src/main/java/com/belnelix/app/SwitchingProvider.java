/*
 * Provider whose behaviour is picked by mode. Mode 0 builds a new RecordingResultNavigator from
 * the app's recording repository on every get(). Mode 1 forwards get() to a Provider placed in
 * delegate after construction.
 */
package com.belnelix.app;

import com.belnelix.app.data.repository.RecordingRepository;
import com.belnelix.app.ui.common.RecordingResultNavigator;


import dagger.internal.Provider;

public final class SwitchingProvider implements Provider {

  public final int mode;

  public Object delegate;

  public SwitchingProvider(AppComponentImpl singletonImpl) {

    this.mode = 0;
    this.delegate = singletonImpl;

  }

  @Override
  public final Object get() {
      switch (mode) {
          // No caching here; FragmentComponentImpl wraps this mode in DoubleCheck to keep one
          // navigator.
          case 0:
              return new RecordingResultNavigator((RecordingRepository) ((AppComponentImpl) delegate).recordingRepositoryProvider.get());
          default: {
              Provider provider = (Provider) delegate;
              Object value;
              // In mode 1 the delegate may still be unassigned. In that case get() throws.
              if (provider != null) {
                  value = provider.get();
              } else {
                  throw new IllegalStateException();
              }
              return value;
          }
      }
  }

  public SwitchingProvider() {
      this.mode = 1;
  }
}
