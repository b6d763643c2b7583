/*
 * Continuation for the suspending resolveUpgradeType on its UpgradeType owner. On resumption it
 * stores the result and flags label, then calls that method again with itself so the method
 * continues from its saved state.
 */
package com.belnelix.app.util;

public final class ResolveTimeAnchorContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   int label;
   Object result;
   final UpgradeType this$0;

   public ResolveTimeAnchorContinuation(UpgradeType owner, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption of the suspended function
      this.label |= Integer.MIN_VALUE;
      return this.this$0.resolveUpgradeType(this);
   }
}
