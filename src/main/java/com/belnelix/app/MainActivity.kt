/*
 * Single activity that hosts the main fragment container and routes incoming intents into the app.
 * Before super.onCreate it draws edge to edge with transparent bars and dark icons. Afterwards it
 * starts two observers in lifecycleScope and starts a version check whose callback asks for the
 * notification permission. The permission result then hands off to the update checker. Share
 * intents with audio or video go to MainStateHolder. Quick-record intents wait for STARTED and
 * then tap record on MainFragment, both on cold start (onCreate) and on warm start (onNewIntent).
 */
package com.belnelix.app

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.belnelix.app.direct.R
import com.belnelix.app.navigation.ActivityNavigator
import com.belnelix.app.ui.main.IncomingSharedMedia
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.main.MainStateHolder
import com.belnelix.app.ui.startup.StartupEntitlementViewModel
import com.belnelix.app.ui.startup.StartupIssue
import com.belnelix.app.update.UpdateCallback
import com.belnelix.app.update.UpdateCheckerImpl
import com.belnelix.app.update.checkVersion
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * Main Activity - 应用的主页面
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * handleSharedIntent hands shared audio or video over by writing its _state, and a newer share
     * overwrites one not yet consumed.
     */
    @Inject lateinit var externalShareCoordinator: MainStateHolder
    /** The blocking startup dialog on screen, if any (ActivityFlowCollector). */
    @JvmField var toolbarHost: AppCompatDialog? = null
    /** The startup issue that dialog shows. */
    @JvmField var startupCoordinator: StartupIssue? = null
    /** The auth-event bus (AuthEventCollector). */
    @Inject lateinit var preferenceStore: ActivityNavigator
    @Inject lateinit var updateCoordinator: UpdateCallback

    /**
     * viewModels() creates this lazily on first access and keeps it across configuration changes
     * of this activity.
     */
    val startupViewModel: StartupEntitlementViewModel by viewModels()

    // 通知权限请求
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            // The launcher is registered in a property initializer, before onCreate, as
            // registerForActivityResult requires. It is launched only from the version check's
            // callback.
            AppLogger.info(
                LogCategory.APP,
                "通知权限已授予",
                tag = "MainActivity"
            )
        } else {
            AppLogger.warn(
                LogCategory.APP,
                "通知权限被拒绝，推送功能无法使用",
                tag = "MainActivity"
            )
        }
        // An update download waiting for this answer starts now, with or without the permission.
        lifecycleScope.launch { (updateCoordinator as UpdateCheckerImpl).startDownloadAfterPermission(granted, this@MainActivity) }
    }

    /**
     * Window flags are set before super.onCreate, so the first layout already draws behind the
     * status and navigation bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 直接用 WindowCompat 撑满屏幕
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 状态栏与导航栏透明
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 让 Jetpack 处理各系统版本的图标颜色
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = true         // 状态栏文字变回深色
        controller.isAppearanceLightNavigationBars = true  // 导航栏图标变为深色

        super.onCreate(savedInstanceState)

        // The layout is inflated without a parent, and the cast throws if its root is not a
        // FragmentContainerView.
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false) as FragmentContainerView
        setContentView(rootView)

        // Both observers run in lifecycleScope, so they are cancelled when the activity is
        // destroyed and started again by the next onCreate.
        lifecycleScope.launch { AuthEventObserverLauncher(this@MainActivity).launch() }
        // 监听全局阻断性弹窗，直接在 Activity 层弹出
        lifecycleScope.launch { BlockingDialogObserverLauncher(this@MainActivity).launch() }

        // 处理冷启动时传入的分享 Intent
        handleSharedIntent(intent)

        // 检查版本更新和公告
        val updateChecker = updateCoordinator as UpdateCheckerImpl
        // updateCoordinator must be an UpdateCheckerImpl, or the cast above throws. The version
        // check runs on every onCreate.
        lifecycleScope.launch {
            updateChecker.checkVersion(this@MainActivity) {
                // Handed to checkVersion as its way to ask for POST_NOTIFICATIONS; the answer
                // arrives in notificationPermissionLauncher's callback.
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        // 处理快速录音入口（小组件 / Shortcut）
        handleQuickRecordIntent(intent)
    }

    /**
     * Unlike onCreate, this handles quick record before the share intent. Each handler checks its
     * own action, so at most one of them acts on a given intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // 更新 Activity 保存的 intent，这样后续通过 getIntent() 获取的是最新的
        setIntent(intent)
        // 热启动时触发快速录音
        handleQuickRecordIntent(intent)
        // 处理热启动时传入的分享 Intent
        handleSharedIntent(intent)
    }

    /**
     * 处理外部分享进来的音频/视频文件，交给外部分享协调器。
     */
    private fun handleSharedIntent(intent: Intent?) {
        if (intent?.action != Intent.ACTION_SEND) return
        val type = intent.type
        // API 33 added the typed getParcelableExtra; older versions fall back to the deprecated
        // untyped call.
        val uri = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        }
        // Both a URI and a MIME type starting with audio/ or video/ are needed. "audio/mpeg" with
        // a URI is forwarded, while "image/png", a null type or a missing URI is dropped silently.
        if (uri != null && (type != null && type.startsWith("audio/") || type != null && type.startsWith("video/"))) {
            externalShareCoordinator._state.value = IncomingSharedMedia(uri = uri, mimeType = type)
        }
    }

    /**
     * 检测快速录音入口 Intent（小组件 / Shortcut），满足条件时触发录音并防止重复触发。
     */
    private fun handleQuickRecordIntent(intent: Intent?) {
        if (intent?.action != "com.belnelix.app.widget.ACTION_START_QUICK_RECORDING") return
        // 清理 action 防止重复触发
        intent.action = null

        // withStarted suspends until the lifecycle is at least STARTED. If the container holds no
        // MainFragment, the request is dropped. If the activity is destroyed first, lifecycleScope
        // cancels the coroutine.
        lifecycleScope.launch {
            // 等待进入 STARTED 后触发主页录音
            lifecycle.withStarted {
                (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? MainFragment)?.onRecordClick()
            }
        }
    }

}
