/*
 * Connects AudioPlayerViewModel to PlaybackService. On connect it stores the service, marks it
 * bound, sets the last UI-state flag to true, sends the current speed to the service's controller,
 * starts observing service state and runs any summary anchor seek queued before binding. On
 * disconnect it drops the service and clears the bound flag and the UI-state flag.
 */
package com.belnelix.app.ui.recordingresult;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belnelix.app.service.PlaybackService;

import kotlinx.coroutines.flow.MutableStateFlow;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

public final class AudioPlayerServiceConnection implements ServiceConnection {
    public final AudioPlayerViewModel viewModel;

    public AudioPlayerServiceConnection(AudioPlayerViewModel audioPlayerViewModel) {
        this.viewModel = audioPlayerViewModel;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        AppLogger.log(LogCategory.UI, "PlaybackService 已连接", null);
        // A binder of any other type leaves the view model unbound and its state unchanged.
        PlaybackService.LocalBinder localBinder = iBinder instanceof PlaybackService.LocalBinder ? (PlaybackService.LocalBinder) iBinder : null;
        if (localBinder != null) {
            PlaybackService playbackService = localBinder.getService();
            AudioPlayerViewModel audioPlayerViewModel = this.viewModel;
            audioPlayerViewModel.playbackService = playbackService;
            audioPlayerViewModel.isServiceBound = true;
            MutableStateFlow flow = audioPlayerViewModel._uiState;
            Object value;
            // Retrying until compareAndSet succeeds means an update made by someone else between
            // the read and the write is not lost. Each attempt builds the copy from the latest
            // value.
            do {
                value = flow.getValue();
            } while (!flow.compareAndSet(value, AudioPlayerUiState.copy$default((AudioPlayerUiState) value, null, false, 0L, 0L, 0, null, false, 0, 0L, null, true, 1023)));
            PlaybackService service = audioPlayerViewModel.playbackService;
            if (service != null) {
                PlaybackService.PlaybackController controller = service.controller;
                if (controller != null) {
                    // The speed comes from the UI state read after the update, so the controller
                    // gets the speed the state already holds.
                    controller.speed = ((AudioPlayerUiState) audioPlayerViewModel._uiState.getValue()).speed.getValue();
                    controller.applySpeed();
                }
            }
            // Observation starts only after playbackService is set.
            audioPlayerViewModel.observeServiceState();
            AudioPlayerViewModel.PendingSummaryAnchorSeek pendingSummaryAnchorSeek = audioPlayerViewModel.pendingSummaryAnchorSeek;
            if (pendingSummaryAnchorSeek != null) {
                // The queued seek runs only once a service is connected. It is then cleared so a
                // later reconnect does not run it again.
                audioPlayerViewModel.performSummaryAnchorSeek(pendingSummaryAnchorSeek);
                audioPlayerViewModel.pendingSummaryAnchorSeek = null;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        AppLogger.log(LogCategory.UI, "PlaybackService 已断开", null);
        AudioPlayerViewModel audioPlayerViewModel = this.viewModel;
        audioPlayerViewModel.playbackService = null;
        audioPlayerViewModel.isServiceBound = false;
        MutableStateFlow flow = audioPlayerViewModel._uiState;
        Object value;
        do {
            value = flow.getValue();
        } while (!flow.compareAndSet(value, AudioPlayerUiState.copy$default((AudioPlayerUiState) value, null, false, 0L, 0L, 0, null, false, 0, 0L, null, false, 1023)));
    }
}
