/*
 * Connects to a chosen Mac through the transfer client and publishes the result to the view
 * model's state, failure-event and status-message holders. Success gives READY with a status that
 * names the Mac. A failed Result or a thrown exception gives FAILED with a connection-failure
 * event.
 */
package com.belnelix.app.ui.transfer

import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.TransferFailureType
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.direct.R
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.core.LocalizedStrings

/**
 * 连接到指定 Mac。
 *
 * @param mac 目标 Mac 设备信息
 */
suspend fun FileTransferViewModel.connectToMac(mac: DiscoveredMac) {
        try {
            val result = transferClient.connect(mac)
            // Failures carried inside the Result are handled here. Exceptions thrown by connect
            // itself go to the catch block instead.
            if (result.isFailure) {
                _state.value = TransferState.FAILED
                val transferError = result.exceptionOrNull()
                // Uses the error's own message and falls back to the localized connection-failed
                // text when there is no exception or the exception has no message.
                val errorMessage = transferError?.message
                    ?: LocalizedStrings.getString(context, R.string.dialog_transfer_connection_failed)

                _failureEvent.value = TransferFailureType.ConnectionFailure(errorMessage)
                _statusMessage.value = errorMessage
            } else {
                _state.value = TransferState.READY
                _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_connected, mac.name)
                AppLogger.info(
                    LogCategory.UI,
                    "已连接到 ${mac.name}",
                    "FileTransferViewModel"
                )
            }
        } catch (e: Exception) {
            AppLogger.error(
                LogCategory.format("连接失败", emptyArray<Any?>()),
                LogCategory.UI,
                "FileTransferViewModel",
                e
            )
            // Unlike the Result branch, this path does not show the exception's message. The user
            // always sees the generic localized text.
            _state.value = TransferState.FAILED
            val message = LocalizedStrings.getString(context, R.string.dialog_transfer_connection_failed)
            _failureEvent.value = TransferFailureType.ConnectionFailure(message)
            _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_connection_failed)
        }
    }
