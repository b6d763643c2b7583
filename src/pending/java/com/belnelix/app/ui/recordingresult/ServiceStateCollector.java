/*
 * Collects one of two playback-service flows into AudioPlayerViewModel, chosen by mode. Mode 0
 * receives positions in milliseconds and updates both the position and the current segment. Any
 * other mode receives a playing flag and rewrites the playback state in the UI state.
 */
package com.belnelix.app.ui.recordingresult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;
import com.belnelix.app.service.PlaybackState;

public final class ServiceStateCollector implements FlowCollector {
    public final int mode;
    public final AudioPlayerViewModel viewModel;

    public ServiceStateCollector(AudioPlayerViewModel audioPlayerViewModel, int mode) {
        this.mode = mode;
        this.viewModel = audioPlayerViewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                // The value is read through Number, so any numeric boxed type works. The position
                // update comes before the segment lookup, and both use the same value.
                long position = ((Number) obj).longValue();
                AppLogger.log(LogCategory.UI, "[observeServiceState] 收到位置更新: " + position + " ms", null);
                AudioPlayerViewModel audioPlayerViewModel = this.viewModel;
                audioPlayerViewModel.updatePosition(position);
                AudioPlayerViewModel.access$updateCurrentSegmentByPosition(audioPlayerViewModel, position);
                break;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                AppLogger.log(LogCategory.UI, "[observeServiceState] 收到播放状态更新: " + booleanValue, null);
                AudioPlayerViewModel audioPlayerViewModel2 = this.viewModel;
                MutableStateFlow flow = audioPlayerViewModel2._uiState;
                Object value;
                do {
                    value = flow.getValue();
                } while (!flow.compareAndSet(value, AudioPlayerUiState.copy$default((AudioPlayerUiState) value, booleanValue ? PlaybackState.PLAYING : PlaybackState.PAUSED, booleanValue, 0L, 0L, 0, null, false, 0, 0L, null, false, 2044)));
                break;
        }
        // The method returns Unit at once and never suspends.
        return Unit.INSTANCE;
    }
}
