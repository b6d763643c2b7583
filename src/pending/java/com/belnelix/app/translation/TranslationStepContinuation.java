package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for MlKitTranslator.deleteLanguageModel; its fields survive each suspension.
 */
public final class TranslationStepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object completionState;
   Object language;
   Object languageState;
   int label;
   Object result;
   final MlKitTranslator this$0;

   public TranslationStepContinuation(MlKitTranslator translator, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = translator;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters deleteLanguageModel with a null argument and this object as continuation.
      result = this.this$0.deleteLanguageModel(null, this);
      // Suspension passes through; any other result returns wrapped in a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
