/*
 * A process-wide flow of (key, event) pairs with no replay, so a pair emitted while nobody
 * collects is lost.
 */
package com.belnelix.app.ui.usercenter

import kotlinx.coroutines.flow.MutableSharedFlow

/** Tips posted by the user centre as (key, event) pairs, for whoever collects [events]. */
object EventBus {
    val events = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 8)

    fun onAppendEvent(key: String, event: String) {
        // tryEmit never suspends. If a collector already lags by eight pairs, it returns false and
        // this pair is dropped without notice.
        events.tryEmit(key to event)
    }
}

const val KEY_LOG_TIPS = "log_tips"
const val DELETE_ACCOUNT_ACCESS_TOKEN_ERR = "delete_account_access_token_err"
const val TriggerGMSLogin = "trigger_gms_login"
const val GOOGLE_SUBS_NO_ACTIVE = "google_subs_no_active"
