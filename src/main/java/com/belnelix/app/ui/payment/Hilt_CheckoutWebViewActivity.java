/*
 * Base activity that connects CheckoutWebViewActivity to Hilt. Its constructor registers an
 * ActivityInjector that runs once the activity's context becomes available. componentManager
 * lazily creates one ActivityComponentManager, which generatedComponent, the lifecycle hooks and
 * the ViewModel factory all share. onCreate prepares the saved-state handle holders after the
 * platform's own onCreate, and onDestroy clears them again.
 */
package com.belnelix.app.ui.payment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnelix.app.ActivityInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class Hilt_CheckoutWebViewActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
   /**
    * Volatile so the unlocked first null check sees a manager that another thread has fully built.
    */
   public volatile ActivityComponentManager componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public Hilt_CheckoutWebViewActivity() {
      this.addOnContextAvailableListener(new ActivityInjector((CheckoutWebViewActivity)this, 2));
   }

   @Override
   public final ActivityComponentManager componentManager() {
      if (this.componentManager == null) {
         synchronized(this.componentManagerLock) {
            // Checked again inside the lock so two racing threads cannot each create their own
            // manager.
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

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.componentManager().clearSavedStateHandleHolders();
   }
}
