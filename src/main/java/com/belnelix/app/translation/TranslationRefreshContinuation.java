package com.belnelix.app.translation;

/**
 * Continuation for TranslationManager.getLanguageStatus; its completion is a plain Continuation,
 * not a ContinuationImpl.
 */
public final class TranslationRefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
   Object languageCode;
   int label;
   Object result;
   final TranslationManager this$0;

   public TranslationRefreshContinuation(TranslationManager manager, kotlin.coroutines.Continuation completion) {
      super(completion);
      this.this$0 = manager;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // sign bit marks a resumed call for the state machine
      this.label |= -2147483648;
      // Re-enters with a null code; the result is returned unwrapped.
      return this.this$0.getLanguageStatus(null, this);
   }
}
