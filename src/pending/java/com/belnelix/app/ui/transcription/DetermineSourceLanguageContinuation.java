/*
 * Holds the saved state of TranscriptionViewModel.determineSourceLanguage between suspensions: a
 * saved long in J$0, the latest result and the label that records where to resume. invokeSuspend
 * feeds the result back by calling the method again with this object.
 */
package com.belnelix.app.ui.transcription;

// Continuation of the suspending TranscriptionViewModel.determineSourceLanguage
public final class DetermineSourceLanguageContinuation extends suspending.Continuation {

      long J$0;
      java.lang.Object result;
      int label;
      final com.belnelix.app.ui.transcription.TranscriptionViewModel this$0;

      public DetermineSourceLanguageContinuation(com.belnelix.app.ui.transcription.TranscriptionViewModel $receiver, coroutines.Continuation $completion) {
         super($completion);
         this.this$0 = $receiver;
      }

      @Override
      public java.lang.Object invokeSuspend(java.lang.Object $result) {
         this.result = $result;
         // Setting the sign bit of label marks the call as a resume, so the method continues from
         // its saved state instead of starting over.
         this.label |= Integer.MIN_VALUE;
         return this.this$0.determineSourceLanguage(0L, this);
      }
   }
