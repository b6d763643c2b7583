/*
 * Holds the suspended state of MainViewModel.toListItemWithContent. The L$ fields keep its locals
 * and label keeps its resume point between suspensions.
 */
package com.belnelix.app.ui.main;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ToListItemWithContentContinuation extends ContinuationImpl {
   Object L$0;
   Object L$1;
   Object L$2;
   int label;
   Object result;
   final MainViewModel this$0;

   public ToListItemWithContentContinuation(MainViewModel viewModel, Continuation completion) {
      super(completion);
      this.this$0 = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Setting the sign bit tells toListItemWithContent that it is being resumed with this
      // continuation rather than called fresh.
      this.label |= Integer.MIN_VALUE;
      return this.this$0.toListItemWithContent(null, null, this);
   }
}
