package com.belnelix.app.data.model

/**
 * Sealed hierarchy describing why a transfer failed.
 */
sealed class TransferFailureType {
    /** The connection failed. */
    data class ConnectionFailure(val message: String? = null) : TransferFailureType()

    /** The transfer itself failed. */
    data class TransferFailure(val message: String? = null) : TransferFailureType()
}
