package com.belnelix.app.ui.dialog;

import android.view.View;

import com.belnelix.app.data.model.TransferState;
import com.belnelix.app.ui.transfer.FileTransferViewModel;

import kotlinx.coroutines.flow.StateFlow;

/**
 * TransferDialogClickListener - A custom on-click listener for actions in the {@link FileTransferDialog}.
 * This listener handles the click events for different actions (e.g., "Cancel" or "Start") and performs the corresponding logic.
 *
 * @property actionId Determines which action to perform: 0 for "Cancel" and other values for "Start Transfer".
 * @property dialog The {@link FileTransferDialog} instance that this listener is attached to.
 */
public final class TransferDialogClickListener implements View.OnClickListener {

    public final int actionId;           // ID of the action (0 = cancel, other = start transfer)
    public final FileTransferDialog dialog; // The dialog this listener is attached to

    /**
     * Constructor to initialize the listener with the action ID and the associated dialog.
     *
     * @param actionId The action ID, 0 for cancel, other values for start transfer.
     * @param dialog The {@link FileTransferDialog} instance that this listener is attached to.
     */
    public TransferDialogClickListener(FileTransferDialog dialog, int actionId) {
        this.actionId = actionId;
        this.dialog = dialog;
    }

    /**
     * Handles the click event for the button.
     * If the action is "Cancel", it dismisses the dialog.
     * If the action is "Start Transfer", it checks the transfer state and starts the transfer if the state is ready.
     *
     * @param v The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // Id 0 only closes the dialog. Every other id tries to start a transfer and never
        // dismisses the dialog.
        switch (actionId) {
            case 0:
                // Cancel action, dismiss the dialog
                FileTransferDialog.Companion companion = FileTransferDialog.Companion;

                dialog.dismiss();
                break;
            default:
                // Start Transfer action
                // Get the current transfer state from the ViewModel
                FileTransferViewModel viewModel = dialog.viewModel;
                // state stays null when the view model or its flow is null. Null never equals
                // READY, so the click then does nothing.
                TransferState state = null;
                if (viewModel != null) {
                    StateFlow<TransferState> stateFlow = viewModel.getState();
                    if (stateFlow != null) {
                        state = stateFlow.getValue();
                    }
                }

                // If the state is ready, start the file transfer
                if (state == TransferState.READY) {
                    FileTransferViewModel transferViewModel = dialog.viewModel;
                    if (transferViewModel != null) {
                        // The recording id is read from the dialog at click time, not when the
                        // listener was built.
                        transferViewModel.startTransfer(dialog.recording.getId());  // Start the transfer for the recording
                    }
                    break;
                }
                break;
        }
    }
}
