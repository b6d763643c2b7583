/*
 * Holds the suspended state of MainViewModel.resolveImportSettings. The L$ fields keep its locals
 * and label keeps its resume point between suspensions.
 */
package com.belnelix.app.ui.main;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveImportSettingsContinuation extends ContinuationImpl {
   Object L$0;
   Object L$1;
   Object L$2;
   Object L$3;
   int label;
   Object result;
   final MainViewModel this$0;

   public ResolveImportSettingsContinuation(MainViewModel viewModel, Continuation completion) {
      super(completion);
      this.this$0 = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit tells resolveImportSettings that it is being resumed with this
      // continuation rather than called fresh.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.resolveImportSettings(null, this);
   }
}
