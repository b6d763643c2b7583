package com.belnelix.app.util;

/**
 * Resume state for applyUpgradeType: label and result carry the suspension point and resumed
 * value.
 */
public final class ApplyTimeAnchorContinuation extends m5.c_2 {
   int label;
   Object result;
   final UpgradeType this$0;

   public ApplyTimeAnchorContinuation(UpgradeType owner, m5.c_2 completion) {
      super(completion);
      this.this$0 = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the call as a resumption of the suspended function
      this.label |= Integer.MIN_VALUE;
      return this.this$0.applyUpgradeType(this);
   }
}
