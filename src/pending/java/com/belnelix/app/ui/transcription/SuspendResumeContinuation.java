/*
 * Holds the saved state of RecordingDetailCollector.updateDetailState between suspensions: two
 * saved references, the latest result and the resume label. invokeSuspend feeds the result back by
 * calling the method again with this object.
 */
package com.belnelix.app.ui.transcription;

// Continuation of the suspending RecordingDetailCollector.updateDetailState
public final class SuspendResumeContinuation extends suspending.Continuation {

      Object result;
      Object L$0;
      Object L$1;
      int label;
      final com.belnelix.app.ui.transcription.RecordingDetailCollector collector;

      public SuspendResumeContinuation(com.belnelix.app.ui.transcription.RecordingDetailCollector $receiver, coroutines.Continuation $completion) {
         super($completion);
         this.collector = $receiver;
      }

      @Override
      public java.lang.Object invokeSuspend(java.lang.Object $result) {
         this.result = $result;
         // Setting the sign bit of label marks the call as a resume, so the method continues from
         // its saved state instead of starting over.
         this.label |= Integer.MIN_VALUE;
         return this.collector.updateDetailState(null, this);
      }
   }
