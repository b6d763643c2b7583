/*
 * Holds the saved state of TranscriptionViewModel.getSummaryTemplateName between suspensions: a
 * saved reference in L$0, the latest result and the resume label. invokeSuspend feeds the result
 * back by calling the method again with this object.
 */
package com.belnelix.app.ui.transcription;

// Continuation of the suspending TranscriptionViewModel.getSummaryTemplateName
public final class GetSummaryTemplateNameContinuation extends suspending.Continuation {

      java.lang.Object L$0;
      java.lang.Object result;
      int label;
      final com.belnelix.app.ui.transcription.TranscriptionViewModel this$0;

      public GetSummaryTemplateNameContinuation(com.belnelix.app.ui.transcription.TranscriptionViewModel $receiver, coroutines.Continuation $completion) {
         super($completion);
         this.this$0 = $receiver;
      }

      @Override
      public java.lang.Object invokeSuspend(java.lang.Object $result) {
         this.result = $result;
         // Setting the sign bit of label marks the call as a resume, so the method continues from
         // its saved state instead of starting over.
         this.label |= Integer.MIN_VALUE;
         return this.this$0.getSummaryTemplateName(null, this);
      }
   }
