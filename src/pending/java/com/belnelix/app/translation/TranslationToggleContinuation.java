package com.belnelix.app.translation;

import com.belnelix.app.util.ResultBoxing;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Continuation for MlKitTranslator.downloadLanguageModel; wifiOnly and state fields persist across
 * suspension.
 */
public final class TranslationToggleContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object completionState;
   Object downloadState;
   Object extraState;
   Object language;
   Object languageState;
   int label;
   Object result;
   final MlKitTranslator this$0;
   boolean wifiOnly;

   public TranslationToggleContinuation(MlKitTranslator translator, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = translator;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters downloadLanguageModel with null and false in place of its arguments.
      result = this.this$0.downloadLanguageModel(null, false, this);
      // Suspension passes through; other results come back inside a boxed kotlin.Result.
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : ResultBoxing.boxResult(result);
   }
}
