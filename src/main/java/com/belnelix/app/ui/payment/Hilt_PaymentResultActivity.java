/*
 * Base activity that gives PaymentResultActivity its Hilt wiring. An ActivityInjector is added as
 * a context-available listener in the constructor, so injection happens as soon as a context
 * exists. One lazily built ActivityComponentManager backs generatedComponent, the saved-state
 * handle holders set up in onCreate and cleared in onDestroy, and the default ViewModel factory.
 */
package com.belnelix.app.ui.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelix.app.ActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_PaymentResultActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public Hilt_PaymentResultActivity() {
      this.addOnContextAvailableListener(new ActivityInjector((PaymentResultActivity)this, 3));
   }

   @Override
   public final ActivityComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
            // Double-checked creation: the second null test under the lock keeps concurrent
            // callers from creating two managers.
            if (this.componentManager == null) {
               this.componentManager = new ActivityComponentManager(this);
            }
         }
      }

      return this.componentManager;
   }

   @Override
   public final Object generatedComponent() {
      return this.componentManager().generatedComponent();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.componentManager().initSavedStateHandleHolders();
   }

   @Override
   public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // Wraps the platform's default factory with Hilt's, so view models requested by this
      // activity can be built with their injected dependencies.
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.componentManager().clearSavedStateHandleHolders();
   }
}
