package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for TranslationManager.translate; text and both languages persist across
 * suspension.
 */
public final class TranslationMergeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   int label;
   Object result;
   Object sourceLanguage;
   Object targetLanguage;
   Object text;
   final TranslationManager this$0;

   public TranslationMergeContinuation(TranslationManager manager, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters translate with nulls for all three arguments and this object as continuation.
      result = this.this$0.translate(null, null, null, this);
      // Suspension passes through; other results come back inside a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
