package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for MlKitTranslator.translate; text, both languages and flags persist across
 * suspension.
 */
public final class TranslationGroupContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object completionState;
   boolean downloaded;
   int label;
   Object result;
   Object sourceLanguage;
   Object targetLanguage;
   Object text;
   final MlKitTranslator this$0;
   boolean wifiOnly;

   public TranslationGroupContinuation(MlKitTranslator translator, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = translator;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters translate with nulls for all three arguments and this object as continuation.
      result = this.this$0.translate(null, null, null, this);
      // Suspension passes through; other results return wrapped in a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
