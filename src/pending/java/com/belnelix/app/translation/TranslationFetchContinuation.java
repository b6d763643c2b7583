package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for TranslationManager.deleteLanguagePack; languages persists across suspension.
 */
public final class TranslationFetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   int label;
   Object languages;
   Object result;
   final TranslationManager this$0;

   public TranslationFetchContinuation(TranslationManager manager, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters deleteLanguagePack with a null argument and this object as continuation.
      result = this.this$0.deleteLanguagePack(null, this);
      // Suspension passes through; other results return inside a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
