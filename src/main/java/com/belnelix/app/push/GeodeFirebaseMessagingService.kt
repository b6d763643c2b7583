/*
 * Receives FCM callbacks and hands the work to injected collaborators on a coroutine scope owned
 * by the service, without showing any local notification. A message that carries a request id
 * starts a cloud transcription sync for that id. A new token is logged in shortened form and
 * passed to PushTokenSyncManager for caching and server sync.
 */
package com.belnelix.app.push

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.service.transcription.CloudTranscriptionSync
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Geode FCM 推送服务
 *
 * 接收 FCM messages 后直接查询转录结果，不做本地通知展示。
 */
@AndroidEntryPoint
class GeodeFirebaseMessagingService : Hilt_GeodeFirebaseMessagingService() {

    @Inject
    lateinit var pushTokenSyncManager: PushTokenSyncManager

    @Inject
    lateinit var cloudTranscriptionSync: CloudTranscriptionSync

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later messages and
     * tokens still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMessageReceived(message: RemoteMessage) {
        scope.launch {
            val data = message.data
            // The snake_case key wins over camelCase; with neither present, the coroutine ends and
            // nothing is synced.
            val requestId = data["request_id"] ?: data["requestId"] ?: return@launch
            cloudTranscriptionSync.syncCloudTranscription(requestId)
        }
    }

    override fun onNewToken(token: String) {
        AppLogger.d(LogCategory.PUSH, "onNewToken: token=${token.take(20)}..., length=${token.length}", "GeodeFCM")
        scope.launch {
            pushTokenSyncManager.handleNewToken(token)
        }
    }
}
