/*
 * Saves the suspended state of MlKitTranslator.isLanguageModelDownloaded, including its language
 * and completion state, and re-enters that method with itself when resumed.
 */
package com.belnelix.app.translation;

public final class TranslationLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object completionState;
   /**
    * Language being checked, kept across a suspension.
    */
   Object language;
   int label;
   Object result;
   final MlKitTranslator this$0;

   public TranslationLoadContinuation(MlKitTranslator translator, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = translator;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      return this.this$0.isLanguageModelDownloaded(null, this);
   }
}
