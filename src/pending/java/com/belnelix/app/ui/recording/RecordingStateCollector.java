/*
 * Flow collector for RecordingViewModel whose kind picks one of four roles. Kind 0 forwards events
 * into the view model's event channel, kind 1 reacts to recording-state changes, kind 2 pushes a
 * new duration into the UI state, and any other kind sets the leading boolean of the UI state.
 * Each UI-state write is a compare-and-set retry loop on _uiState, so a concurrent update is never
 * overwritten with stale data.
 */
package com.belnelix.app.ui.recording;

import com.belnelix.app.service.RecordingEvent;
import com.belnelix.app.service.RecordingState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class RecordingStateCollector implements FlowCollector {
  @Override
  public final Object emit(final Object item, final Continuation continuation) {
    switch (kind) {
      case 0: {
        // send may suspend. Returning COROUTINE_SUSPENDED tells the caller to wait, and any other
        // result becomes Unit.
        Object sendResult = viewModel._event.send((RecordingEvent) item, continuation);
        return sendResult != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : sendResult;
      }
      case 1: {
        // Ordinal 0 turns internal audio off. Ordinal 1 copies the state manager's recording name
        // and elapsed time into the UI state. Ordinal 2 sets the leading boolean to true.
        switch (((RecordingState) item).ordinal()) {
          case 0 -> {
            viewModel._isInternalAudioEnabled.setValue(Boolean.FALSE);
          }
          case 1 -> {
            MutableStateFlow uiState = viewModel._uiState;
            Object value;
            // Reads the current state, builds a copy and retries if another writer changed the
            // state in between.
            do {
              value = uiState.getValue();
            } while (!uiState.compareAndSet(value, RecordingUiState.copy$default((RecordingUiState) value, false, 0L, (String) viewModel.recordingStateManager.recordingName.getValue(), viewModel.recordingStateManager.getElapsedTime(), (String) null, 76)));
          }
          case 2 -> {
            MutableStateFlow uiState = viewModel._uiState;
            Object value;
            do {
              value = uiState.getValue();
            } while (!uiState.compareAndSet(value, RecordingUiState.copy$default((RecordingUiState) value, true, 0L, (String) null, 0L, (String) null, 125)));
          }
          default -> {
            // Any other ordinal throws NoWhenBranchMatchedException.
            throw new kotlin.NoWhenBranchMatchedException();
          }
        }
        // Every handled ordinal falls through to this return.
        return Unit.INSTANCE;
      }
      case 2: {
        final long duration;
        // item arrives boxed as a Number and is read as a long.
        duration = (( Number ) item).longValue();
        MutableStateFlow uiState = viewModel._uiState;
        Object value;
        do {
          value = uiState.getValue();
        } while (!uiState.compareAndSet(value, RecordingUiState.copy$default((RecordingUiState) value, false, duration, (String) null, 0L, viewModel.formatDuration(duration), 59)));
        return Unit.INSTANCE;
      }
      default: {
        final boolean isInternal;
        // item must be a Boolean, or the cast throws ClassCastException.
        isInternal = (( Boolean ) item).booleanValue();
        MutableStateFlow uiState = viewModel._uiState;
        Object value;
        do {
          value = uiState.getValue();
        } while (!uiState.compareAndSet(value, RecordingUiState.copy$default((RecordingUiState) value, isInternal, 0L, (String) null, 0L, (String) null, 125)));
        return Unit.INSTANCE;
      }
    }
  }
  public final RecordingViewModel viewModel;
  /**
   * Chooses the role in emit; fixed at construction.
   */
  public final int kind;
  public RecordingStateCollector(final RecordingViewModel viewModel, final int kind) {
    super();
    this.viewModel = viewModel;
    this.kind = kind;
  }
}
