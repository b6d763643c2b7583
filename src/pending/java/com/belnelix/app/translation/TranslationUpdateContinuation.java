package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for TranslationManager.downloadLanguagePack; language and wifiOnly persist across
 * suspension.
 */
public final class TranslationUpdateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object completionState;
   Object language;
   int label;
   Object result;
   final TranslationManager this$0;
   boolean wifiOnly;

   public TranslationUpdateContinuation(TranslationManager manager, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters downloadLanguagePack with null and false in place of its arguments.
      result = this.this$0.downloadLanguagePack(null, false, this);
      // Suspension passes through; other results return wrapped in a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
