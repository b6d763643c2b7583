package com.belnelix.app.service.transfer;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for FileTransferClient.connect; its fields outlive each suspension and resumption.
 */
public final class TransferStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object device;
   int label;
   Object result;
   final FileTransferClient this$0;

   public TransferStepContinuation(FileTransferClient client, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters connect with a null argument, passing this object as the continuation.
      result = this.this$0.connect(null, this);
      // COROUTINE_SUSPENDED passes through; any other result returns wrapped in a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
