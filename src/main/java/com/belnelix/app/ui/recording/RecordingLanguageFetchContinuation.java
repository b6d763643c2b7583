/*
 * Suspension state for a RecordingViewModel coroutine. It keeps saved locals, the value the
 * coroutine resumes with and the state label, and on resume it re-enters getRecordingLanguage with
 * itself as the continuation.
 */
package com.belnelix.app.ui.recording;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for RecordingViewModel.getRecordingLanguage.
 */
public final class RecordingLanguageFetchContinuation extends ContinuationImpl {
  long savedLong;
  Object savedObject0;
  Object result;
  int label;
  public RecordingLanguageFetchContinuation(final RecordingViewModel viewModel,
      final Continuation continuation) {
    super(continuation);
    this.viewModel = viewModel;
  }
  final RecordingViewModel viewModel;
  @Override
  public final Object invokeSuspend(final Object $result) {
    this.result = $result;
    // Sets the top bit of label before re-entering, which follows the coroutine state-machine
    // convention for recognising an existing continuation.
    label |= 0x80000000;
    return viewModel.getRecordingLanguage(this);
  }
}
