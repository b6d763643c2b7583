/*
 * Base activity that gives PricingActivity its Hilt wiring. The constructor adds an
 * ActivityInjector as a context-available listener, so injection runs once a context exists.
 * componentManager builds a single ActivityComponentManager on first use and reuses it for
 * generatedComponent and the lifecycle hooks. The saved-state handle holders are set up after
 * super.onCreate and cleared after super.onDestroy.
 */
package com.belnelix.app.ui.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelix.app.ActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_PricingActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
   /**
    * Volatile so the unlocked first read in componentManager sees a fully built manager.
    */
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public Hilt_PricingActivity() {
      this.addOnContextAvailableListener(new ActivityInjector((PricingActivity)this, 4));
   }

   @Override
   public final ActivityComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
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
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   /**
    * Not final here, so a subclass may override onDestroy; it must call super to keep the holders
    * cleared.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      this.componentManager().clearSavedStateHandleHolders();
   }
}
