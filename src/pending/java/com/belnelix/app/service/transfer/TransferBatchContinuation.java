package com.belnelix.app.service.transfer;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for FileTransferClient.sendFile; callback, info and uri persist across suspension.
 */
public final class TransferBatchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object callback;
   Object info;
   int label;
   Object result;
   Object uri;
   final FileTransferClient this$0;

   public TransferBatchContinuation(FileTransferClient client, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = client;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters sendFile with nulls for all three arguments and this object as continuation.
      result = this.this$0.sendFile(null, null, null, this);
      // COROUTINE_SUSPENDED passes through; other results come back inside a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
