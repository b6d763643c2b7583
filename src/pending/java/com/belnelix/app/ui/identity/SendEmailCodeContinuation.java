package com.belnelix.app.ui.identity;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Suspension state of {@link IdentityViewModel#sendEmailCode_BWLJW6A}; resuming re-enters that function.
 */
public final class SendEmailCodeContinuation extends ContinuationImpl {
   Object L$0;
   Object L$1;
   Object L$2;
   int label;
   Object result;
   final IdentityViewModel this$0;

   public SendEmailCodeContinuation(IdentityViewModel viewModel, Continuation $completion) {
      super($completion);
      this.this$0 = viewModel;
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      this.result = $result;
      // Sign bit marks the call as a resumption of this continuation
      this.label |= Integer.MIN_VALUE;
      Object outcome = this.this$0.sendEmailCode_BWLJW6A(null, null, null, this);
      // Only a finished value is wrapped. The suspend marker passes through as is, so the caller
      // suspends too.
      return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : ResultBoxing.boxResult(outcome);
   }
}
