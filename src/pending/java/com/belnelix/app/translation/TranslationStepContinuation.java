package com.belnelix.app.translation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for MlKitTranslator.deleteLanguageModel; its fields survive each suspension.
 */
public final class TranslationStepContinuation extends m5.c_2 {
   Object completionState;
   Object language;
   Object languageState;
   int label;
   Object result;
   final MlKitTranslator this$0;

   public TranslationStepContinuation(MlKitTranslator translator, m5.c_2 completion) {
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
      // Suspension passes through; any other result returns wrapped in a new g5.i_2.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : new g5.i_2(result);
   }
}
