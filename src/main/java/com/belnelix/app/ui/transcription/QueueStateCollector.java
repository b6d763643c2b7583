/*
 * Receives each transcription service state from a flow and turns it into view-model output. An
 * Idle state clears the processing flag and title, a Processing state sets the flag and the
 * current title with the active task count, and an Error state sends an ErrorEvent through the
 * view model's _event channel. Any other value throws.
 */
package com.belnelix.app.ui.transcription;

import com.belnelix.app.service.transcription.Idle;
import com.belnelix.app.service.transcription.TranscriptionQueue;
import com.belnelix.app.service.transcription.TranscriptionState2;

import kotlin.coroutines.Continuation;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.flow.FlowCollector;

// Maps transcription service states to the queue UI state and error events
public final class QueueStateCollector implements FlowCollector {
    public final TranscriptionViewModel viewModel;

    public QueueStateCollector(TranscriptionViewModel viewModel) {
      this.viewModel = viewModel;
    }

    @Override
    public Object emit(Object value, Continuation $completion) {
      UiEvent event;
      TranscriptionQueueUiState newState;
      if (value instanceof Idle)
      {
        // The previous queueSize is carried over, so the current queue UI state must already hold
        // a value.
        viewModel._queueUiState.setValue(newState = new TranscriptionQueueUiState(false, ((TranscriptionQueueUiState) viewModel._queueUiState.getValue()).queueSize, (String)null));
        return Unit.INSTANCE;
      }
      else if (value instanceof TranscriptionState2.Processing)
      {
        String title = ((TranscriptionState2.Processing)value).currentTask.getRecordingTitle();
        // The size is counted from the queue's active tasks at this moment, not taken from the
        // state value.
        int queueSize = ((List) ((TranscriptionQueue) viewModel.transcriptionService.queue).activeTasks.getValue()).size();
        newState = new TranscriptionQueueUiState(true, queueSize, title);
        viewModel._queueUiState.setValue(newState);
        return Unit.INSTANCE;
      }
      else if (value instanceof TranscriptionState2.Error)
      {
        event = (UiEvent) new UiEvent.ErrorEvent(((TranscriptionState2.Error)value).message);
        Object sendResult = viewModel._event.send(event, $completion);
        // If send cannot complete yet, COROUTINE_SUSPENDED is returned so that the collecting
        // coroutine pauses and resumes once the event is accepted.
        if (sendResult == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED)
        {
          return sendResult;
        }
        return Unit.INSTANCE;
      }
      // Reached for any value that is not Idle, Processing or Error.
      throw new kotlin.NoWhenBranchMatchedException();
    }
}
