/*
 * Suspension state for a RecordingViewModel coroutine. It holds four saved objects, a saved long,
 * the label and the resumed value, and on resume it calls updateRecordingLanguage again with
 * itself.
 */
package com.belnelix.app.ui.recording;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for RecordingViewModel.updateRecordingLanguage.
 */
public final class RecordingLanguageUpdateContinuation extends ContinuationImpl {
  Object savedObject0;
  long savedLong;
  Object savedObject3;
  Object savedObject2;
  Object savedObject1;
  int label;
  Object result;
  public RecordingLanguageUpdateContinuation(final RecordingViewModel viewModel,
      final Continuation continuation) {
    super(continuation);
    this.viewModel = viewModel;
  }
  @Override
  public final Object invokeSuspend(final Object $result) {
    this.result = $result;
    // Marks the label with its top bit so the re-entered method treats this object as its own
    // resumed state.
    label |= 0x80000000;
    // The first argument is passed as null; on resume, the state is read from the saved fields
    // instead.
    return viewModel.updateRecordingLanguage(null, this);
  }
  final RecordingViewModel viewModel;
}
