/*
 * Saves the suspended state of TranslationManager.refreshConnectivity, including a force flag, and
 * re-enters that method with itself when resumed.
 */
package com.belnelix.app.translation;

public final class TranslationSyncContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   /**
    * Keeps the force flag across a suspension.
    */
   boolean force;
   int label;
   Object result;
   final TranslationManager this$0;

   public TranslationSyncContinuation(TranslationManager manager, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      return this.this$0.refreshConnectivity(this);
   }
}
