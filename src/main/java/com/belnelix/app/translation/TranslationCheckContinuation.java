/*
 * Saves the suspended state of MlKitTranslator.getDownloadedLanguages, meaning its label and the
 * last resumed result, and on resume calls back into that method with itself.
 */
package com.belnelix.app.translation;

public final class TranslationCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   int label;
   /**
    * The value or failure the awaited call resumed with, read back by getDownloadedLanguages.
    */
   Object result;
   final MlKitTranslator this$0;

   public TranslationCheckContinuation(MlKitTranslator translator, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = translator;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      return this.this$0.getDownloadedLanguages(this);
   }
}
