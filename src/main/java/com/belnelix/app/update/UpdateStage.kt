package com.belnelix.app.update

/**
 * Stage of a planned update, stored by name in UpdateStateStore.stage.
 */
enum class UpdateStage {
    IDLE,
    UPDATE_AVAILABLE,
    WAITING_NOTIFICATION_PERMISSION
}
