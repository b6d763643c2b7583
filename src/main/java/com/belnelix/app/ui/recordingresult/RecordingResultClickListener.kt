/*
 * Routes every click on the recording result screen to one integer-coded action, so one listener
 * class serves playback controls, tabs, back navigation, editing, search and the transcription and
 * summary mode popups. Each instance holds the fragment and a fixed action code. onClick reads
 * fragment state such as uiState, isEditing and isSearchVisible at click time, then calls back
 * into the fragment, its view model and its audio player. Several actions run only when
 * fragment.isEditAllowed() returns false. The two mode-switch branches inflate a shared popup
 * layout, style its local and cloud options through a selector or state object, attach option
 * listeners and place the popup under the tapped view; codes outside 0 to 20 fall through to
 * cancelling the current transcription.
 */
package com.belnelix.app.ui.recordingresult

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ModeSwitchPopupBinding
import com.belnelix.app.data.local.database.SummarizationMethod
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.ActionClickListener2
import com.belnelix.app.ui.dialog.BindingState
import com.belnelix.app.ui.dialog.EntitlementStatus
import com.belnelix.app.ui.dialog.ExtendedEntitlementStatus
import com.belnelix.app.ui.dialog.LocalMethodClickListener
import com.belnelix.app.ui.dialog.PopupActionClickListener
import com.belnelix.app.ui.dialog.TranscriptionMethodSelector
import com.belnelix.app.ui.dialog.UserCenterBindClickListener
import com.belnelix.app.ui.transcription.Loading
import com.belnelix.app.ui.transcription.TranscriptionPaused
import kotlinx.coroutines.launch

/**
 * The action code is fixed at construction and picks the branch of onClick, so a view that needs
 * different behaviour must get a new instance.
 */
class RecordingResultClickListener(
    private val fragment: RecordingResultFragment,
    private val action: Int
) : View.OnClickListener {
    /**
     * Dispatches on the action code. Every branch reads the fragment's state when the click
     * happens, not when the listener was built, so a listener attached once keeps following later
     * state changes.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // 播放/暂停按钮点击
                fragment.audioPlayer.togglePlayPause()
            }
            1 -> {
                // 快退按钮点击
                fragment.audioPlayer.rewind()
            }
            2 -> {
                // 快进按钮点击
                fragment.audioPlayer.forward()
            }
            3 -> {
                // 倍速按钮点击 - 显示 PopupWindow
                val context = fragment.requireContext()
                // Inflating with a null parent means the root's own layout params are not applied,
                // so the PopupWindow constructor below decides the width and height.
                val popupView = LayoutInflater.from(context).inflate(R.layout.popup_speed_selector, null)
                // Width comes from a dimension resource and height wraps the content. The final
                // true makes the popup focusable, so it takes focus while it is shown.
                val popupWindow = PopupWindow(
                    popupView,
                    context.resources.getDimensionPixelSize(R.dimen.speed_popup_width),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true
                )
                // A background drawable set together with isOutsideTouchable lets a tap outside
                // the popup dismiss it. The transparent color leaves the layout's own background
                // visible.
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isOutsideTouchable = true

                // 获取当前倍速
                val currentSpeed = (fragment.audioPlayer.uiState.value as AudioPlayerUiState).speed

                // 设置各个倍速选项的点击事件，并高亮当前倍速
                val speeds = listOf(
                    R.id.speed_0_5 to PlaybackSpeed.SPEED_0_5,
                    R.id.speed_0_75 to PlaybackSpeed.SPEED_0_75,
                    R.id.speed_1_0 to PlaybackSpeed.SPEED_1_0,
                    R.id.speed_1_25 to PlaybackSpeed.SPEED_1_25,
                    R.id.speed_1_5 to PlaybackSpeed.SPEED_1_5,
                    R.id.speed_2_0 to PlaybackSpeed.SPEED_2_0,
                    R.id.speed_3_0 to PlaybackSpeed.SPEED_3_0
                )

                // Each pair ties a TextView id in the popup layout to the speed it selects. Only
                // the option equal to the player's current speed gets the primary color and bold
                // type, and every option gets a listener built from the fragment, its speed and
                // this popup window.
                speeds.forEach { (viewId, speedValue) ->
                    val textView = popupView.findViewById<TextView>(viewId)
                    // 如果是当前倍速，设置高亮样式
                    if (speedValue == currentSpeed) {
                        textView.setTextColor(context.getColor(R.color.primary))
                        textView.setTypeface(null, android.graphics.Typeface.BOLD)
                    }
                    textView.setOnClickListener(RecordingResultClickListener2(fragment, speedValue, popupWindow))
                }

                // 显示在按钮上方
                val speedButton = fragment.binding.playerLayout.speedButton

                // The popup content has not been laid out yet, so it is measured with no
                // constraints to learn its natural height before the offset is computed.
                popupView.measure(
                    android.view.View.MeasureSpec.UNSPECIFIED,
                    android.view.View.MeasureSpec.UNSPECIFIED
                )
                val popupHeight = popupView.measuredHeight
                val xOffset = 0
                // showAsDropDown places the popup below the anchor's bottom edge, so subtracting
                // the button height and the popup height lifts it above the button, with 8 more
                // pixels of gap. Example: a 48 px button and a 400 px popup give -456, and the
                // popup's bottom ends 8 px above the button's top.
                val yOffset = -(speedButton.height + popupHeight + 8)

                popupWindow.showAsDropDown(speedButton, xOffset, yOffset)
            }
            4 -> {
                // 导出按钮点击
                if (!fragment.isEditAllowed()) {
                    // Sharing runs only when isEditAllowed() returns false; otherwise this click
                    // does nothing.
                    fragment.openShareToPc()
                }
            }
            5 -> {
                // 重新开启自动滚动
                fragment.audioPlayer.enableAutoScroll()
            }
            6 -> {
                // 转写 Tab 点击
                fragment.viewModel.selectTab(ResultTab.TRANSCRIPTION)
            }
            7 -> {
                // 摘要 Tab 点击
                fragment.viewModel.selectTab(ResultTab.SUMMARY)
            }
            8 -> {
                // 返回按钮点击 - 统一入口，处理编辑退出确认或直接返回
                if (fragment.isEditing) {
                    // While isEditing is true the click goes to confirmExitEdit and
                    // updateBackCallbacks is not called. Action 9 calls updateBackCallbacks
                    // without this check.
                    fragment.confirmExitEdit()
                } else {
                    fragment.updateBackCallbacks()
                }
            }
            9 -> {
                // 离开页面按钮点击
                fragment.updateBackCallbacks()
            }
            10 -> {
                // 在视图生命周期内针对当前录音启动任务
                if (!fragment.isEditAllowed()) {
                    // Nothing starts when the recording is null. The coroutine belongs to the view
                    // lifecycle scope, so it is cancelled when the fragment's view is destroyed,
                    // and the job gets the fragment and the recording captured at click time.
                    fragment.uiState.recording?.let { recording ->
                        fragment.viewLifecycleOwner.lifecycleScope.launch {
                            TranscribeSegmentsJob(fragment, recording)
                        }
                    }
                }
            }
            20 -> {
                // 点击模式切换按钮：显示转写或摘要模式选择弹窗
                if (!fragment.isEditAllowed()) {
                    // The tab decides which popup is built. On both paths, a null
                    // uiState.recording makes onClick return without showing anything.
                    if (fragment.isTranscriptionTab) {
                        val uiState = fragment.uiState
                        val recording = uiState.recording ?: return
                        // While the transcription tab is in the Loading state the popup is not
                        // built. The options dialog is shown with dispatcher code 13 instead.
                        if (uiState.transcriptionTabState is Loading) {
                            fragment.showOptionsDialog(RecordingResultActionDispatcher(fragment, 13))
                        } else {
                            val dialogState = uiState.transcriptionDialogState
                            // The selector is built from the recording's current method and the
                            // dialog state's cloud check result and remaining minutes. Its method,
                            // status, remaining and context are read back below to style and wire
                            // the popup.
                            val selector = TranscriptionMethodSelector(
                                fragment.requireContext(),
                                recording.transcriptionMethod,
                                dialogState.cloudCheckResult,
                                dialogState.remainingMinutes,
                                RecordingResultCallback(fragment, 1)
                            )
                            // 显示弹窗
                            val context = selector.context
                            // The transcription and summary branches inflate the same
                            // ModeSwitchPopupBinding layout. Its views are pulled into locals
                            // because each one is touched several times below.
                            val popupBinding = ModeSwitchPopupBinding.inflate(LayoutInflater.from(context))
                            val cloudTitleView = popupBinding.cloudTitle
                            val cloudOption = popupBinding.cloudOption
                            val rootView = popupBinding.rootView
                            val localIcon = popupBinding.statusIcon
                            val localOption = popupBinding.localOption
                            val cloudSubtitleView = popupBinding.cloudSubtitle
                            val statusText = popupBinding.statusText
                            val localSubtitleView = popupBinding.localSubtitle
                            val localTitleView = popupBinding.localTitle

                            // Android 10 及以上才可选择本地模式
                            val isLocalSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

                            localTitleView.text = context.getString(R.string.transcription_mode_local)
                            localSubtitleView.text = context.getString(R.string.transcription_mode_local_subtitle)

                            // 隐藏本地选项徽章
                            val badgeView = popupBinding.localBadge
                            // The shared layout carries a badge on the local option. The
                            // transcription popup hides it and the summary popup shows it.
                            badgeView.visibility = View.GONE

                            // 统一处理模式选项样式
                            val isLocalSelected = selector.method == TranscriptionMethod.LOCAL
                            // Local is marked selected when the recording's method is LOCAL. It is
                            // enabled only on Android 10 (API 29) and later, and the phone icons
                            // cover its two selection states.
                            selector.setupOption(
                                localOption,
                                popupBinding.localRadio,
                                localTitleView,
                                localSubtitleView,
                                popupBinding.localCheck,
                                isLocalSelected,
                                isLocalSupported,
                                R.drawable.ic_phone,
                                R.drawable.ic_phone_unselect
                            )

                            // 配置云端选项
                            cloudTitleView.text = context.getString(R.string.transcription_mode_cloud)
                            cloudSubtitleView.text = context.getString(R.string.transcription_mode_cloud_subtitle)

                            // 状态为 AVAILABLE 时才可用
                            val isActuallyAvailable = selector.status == ExtendedEntitlementStatus.AVAILABLE

                            // 根据 status 设置 statusIcon 和 statusText
                            when (selector.status.ordinal) {
                                // Status is matched by ordinal. Ordinals 0, 2 and 3 hide the icon
                                // and show text: 0 shows the remaining minutes and 2 or 3 the
                                // insufficient-duration message. Ordinal 1 shows the icon with no
                                // text. Any ordinal above 3 throws NoWhenBranchMatchedException,
                                // so a new ExtendedEntitlementStatus constant needs a branch here
                                // and in the listener switch below.
                                0 -> {
                                    localIcon.visibility = View.GONE
                                    statusText.visibility = View.VISIBLE
                                    statusText.text = context.getString(R.string.mode_switch_remaining_minutes, selector.remaining)
                                }

                                1 -> {
                                    statusText.visibility = View.GONE
                                    localIcon.visibility = View.VISIBLE
                                }

                                2, 3 -> {
                                    localIcon.visibility = View.GONE
                                    statusText.visibility = View.VISIBLE
                                    statusText.text = context.getString(R.string.mode_switch_insufficient_duration)
                                }

                                else -> throw NoWhenBranchMatchedException()
                            }

                            // 统一处理模式选项样式
                            val isCloudSelected = selector.method == TranscriptionMethod.CLOUD
                            // Cloud is enabled for styling only when status equals AVAILABLE. Its
                            // selection follows the recording's method being CLOUD.
                            selector.setupOption(
                                cloudOption,
                                popupBinding.cloudRadio,
                                cloudTitleView,
                                cloudSubtitleView,
                                popupBinding.cloudCheck,
                                isCloudSelected,
                                isActuallyAvailable,
                                R.drawable.ic_cloud,
                                R.drawable.ic_cloud_unselect
                            )

                            // 测量弹窗内容尺寸
                            rootView.measure(
                                View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED
                            )
                            // The measured natural width becomes the window width and is reused in
                            // the horizontal offset math below.
                            val popupWidth = rootView.measuredWidth
                            // 创建弹窗
                            val popupWindow = PopupWindow(
                                rootView,
                                popupWidth,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true
                            )
                            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            popupWindow.isOutsideTouchable = true

                            // The local option always gets a listener. It is given the same
                            // isLocalSupported and isLocalSelected flags that were used for
                            // styling.
                            localOption.setOnClickListener(
                                LocalMethodClickListener(isLocalSupported, popupWindow, isLocalSelected, selector)
                            )

                            // 配置选项点击事件
                            when (selector.status.ordinal) {
                                // Cloud click wiring also switches on the ordinal. Ordinals 0 and
                                // 1 attach different listeners, whatever isActuallyAvailable says.
                                // Ordinals 2 and 3 attach nothing here, and any higher ordinal
                                // throws.
                                0 -> {
                                    cloudOption.setOnClickListener(
                                        UserCenterBindClickListener(popupWindow, isCloudSelected, selector)
                                    )
                                }

                                1 -> {
                                    // This runs after setupOption, so it overrides the enabled
                                    // state that setupOption gave the cloud option.
                                    cloudOption.isEnabled = true
                                    cloudOption.setOnClickListener(
                                        ActionClickListener2(1, popupWindow, selector)
                                    )
                                }

                                2, 3 -> {
                                    // 不可用状态，不设置点击事件
                                }

                                else -> throw NoWhenBranchMatchedException()
                            }

                            // 计算显示位置
                            val edgeMargin = context.resources.getDimensionPixelSize(R.dimen.mode_switch_popup_end_margin)
                            val screenWidth = context.resources.displayMetrics.widthPixels
                            // 获取按钮在屏幕上的位置
                            val rootLocation = IntArray(2)
                            view.getLocationOnScreen(rootLocation)
                            // xOffset is measured from the anchor's left edge. It starts at the
                            // value that puts the popup's right edge edgeMargin from the screen's
                            // right edge. It is then capped at the offset that centres the popup
                            // on the button, and raised so the left edge stays at least edgeMargin
                            // from the screen's left. Example: screen 1080, popup 600, button at x
                            // 900 and 100 wide, margin 32 give a start of -452. The centred value
                            // -250 does not cap it and the floor -868 does not raise it, so the
                            // popup spans 448 to 1048.
                            var xOffset = screenWidth - popupWidth - rootLocation[0] - edgeMargin
                            // 水平偏移不超过与按钮居中对齐时的偏移，且不超出屏幕边距
                            val buttonBottom = view.width
                            val adjustedXOffset = ((buttonBottom - popupWidth) / 2)
                            if (xOffset > adjustedXOffset) {
                                xOffset = adjustedXOffset
                            }
                            // The floor is applied after the cap, so when the screen is too narrow
                            // for both rules, the left margin wins.
                            if (xOffset < edgeMargin - rootLocation[0]) {
                                xOffset = edgeMargin - rootLocation[0]
                            }
                            val yOffset = context.resources.getDimensionPixelSize(R.dimen.mode_switch_popup_y_offset)

                            // yOffset is a fixed dimension measured down from the anchor's bottom
                            // edge.
                            popupWindow.showAsDropDown(view, xOffset, yOffset)
                        }
                    } else {
                        // The summary path mirrors the transcription popup, but a BindingState and
                        // EntitlementStatus drive it.
                        val uiState = fragment.uiState
                        val recording = uiState.recording ?: return
                        // While the summary tab is in the TranscriptionPaused state, the options
                        // dialog is shown with dispatcher code 14 instead of the popup.
                        if (uiState.summaryTabState is TranscriptionPaused) {
                            fragment.showOptionsDialog(RecordingResultActionDispatcher(fragment, 14))
                        } else {
                            val dialogState = uiState.summaryDialogState
                            // isCloud is true only when the recording's summarization method is
                            // CLOUD. Dispatcher codes 15 and 16 are passed as the state's two
                            // callbacks, and its context, status and remainingCount are read back
                            // below.
                            val ctaState = BindingState(
                                fragment.requireContext(),
                                recording.summarizationMethod == SummarizationMethod.CLOUD,
                                dialogState.cloudCheckResult,
                                dialogState.remainingCount,
                                RecordingResultActionDispatcher(fragment, 15),
                                RecordingResultActionDispatcher(fragment, 16)
                            )
                            // 显示弹窗
                            val context = ctaState.context
                            val popupBinding = ModeSwitchPopupBinding.inflate(LayoutInflater.from(context))
                            val cloudTitleView = popupBinding.cloudTitle
                            val cloudOption = popupBinding.cloudOption
                            val rootView = popupBinding.rootView
                            val localIcon = popupBinding.statusIcon
                            val localOption = popupBinding.localOption
                            val cloudSubtitleView = popupBinding.cloudSubtitle
                            val statusText = popupBinding.statusText
                            val localSubtitleView = popupBinding.localSubtitle
                            val localTitleView = popupBinding.localTitle

                            // 配置本地选项
                            localTitleView.text = context.getString(R.string.transcription_mode_local)
                            localSubtitleView.text = context.getString(R.string.summary_mode_local_description)

                            // 显示本地选项徽章
                            val badgeView = popupBinding.localBadge
                            // Unlike the transcription popup, the local badge is shown here with
                            // the summary badge text. statusText also gets its own background.
                            badgeView.visibility = View.VISIBLE
                            badgeView.text = context.getString(R.string.summary_mode_local_badge_mac)

                            // 设置 statusText 的背景样式
                            statusText.setBackgroundResource(R.drawable.mode_switch_mac_exclusive_bg)

                            // Local counts as selected whenever cloud is not. It is always passed
                            // as enabled, with no API level check.
                            val isLocalSelected = !ctaState.isCloud
                            ctaState.setupOption(
                                localOption,
                                popupBinding.localRadio,
                                localTitleView,
                                localSubtitleView,
                                popupBinding.localCheck,
                                isLocalSelected,
                                true,
                                R.drawable.ic_phone,
                                R.drawable.ic_phone_unselect
                            )

                            // 配置云端选项
                            cloudTitleView.text = context.getString(R.string.transcription_mode_cloud)
                            cloudSubtitleView.text = context.getString(R.string.summary_mode_cloud_description)

                            // 状态为 AVAILABLE 时才可用
                            val isActuallyAvailable = ctaState.status == EntitlementStatus.AVAILABLE

                            // 根据 status 设置 statusIcon 和 statusText
                            when (ctaState.status.ordinal) {
                                // Ordinals again drive the status area: 0 shows the remaining
                                // count, 1 shows the icon and 2 shows the insufficient-duration
                                // message. Any ordinal above 2 throws
                                // NoWhenBranchMatchedException.
                                0 -> {
                                    localIcon.visibility = View.GONE
                                    statusText.visibility = View.VISIBLE
                                    statusText.text = context.getString(R.string.mode_switch_remaining_count, ctaState.remainingCount)
                                }

                                1 -> {
                                    statusText.visibility = View.GONE
                                    localIcon.visibility = View.VISIBLE
                                }

                                2 -> {
                                    localIcon.visibility = View.GONE
                                    statusText.visibility = View.VISIBLE
                                    statusText.text = context.getString(R.string.mode_switch_insufficient_duration)
                                }

                                else -> throw NoWhenBranchMatchedException()
                            }

                            // 统一处理模式选项样式
                            ctaState.setupOption(
                                cloudOption,
                                popupBinding.cloudRadio,
                                cloudTitleView,
                                cloudSubtitleView,
                                popupBinding.cloudCheck,
                                ctaState.isCloud,
                                isActuallyAvailable,
                                R.drawable.ic_cloud,
                                R.drawable.ic_cloud_unselect
                            )

                            // 测量弹窗内容尺寸
                            rootView.measure(
                                View.MeasureSpec.UNSPECIFIED,
                                View.MeasureSpec.UNSPECIFIED
                            )
                            val popupWidth = rootView.measuredWidth
                            // 创建弹窗
                            val popupWindow = PopupWindow(
                                rootView,
                                popupWidth,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true
                            )
                            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            popupWindow.isOutsideTouchable = true

                            // 配置选项点击事件
                            localOption.setOnClickListener(
                                PopupActionClickListener(popupWindow, ctaState, 0)
                            )
                            // Local always gets a listener with index 0. Cloud gets one with index
                            // 1 only when status is AVAILABLE; otherwise no cloud listener is set
                            // here.
                            if (isActuallyAvailable) {
                                cloudOption.setOnClickListener(
                                    PopupActionClickListener(popupWindow, ctaState, 1)
                                )
                            }
                            // 计算显示位置
                            val edgeMargin = context.resources.getDimensionPixelSize(R.dimen.mode_switch_popup_end_margin)
                            val screenWidth = context.resources.displayMetrics.widthPixels
                            // 获取按钮在屏幕上的位置
                            val rootLocation = IntArray(2)
                            view.getLocationOnScreen(rootLocation)
                            // Placement matches the transcription popup: right-aligned to the
                            // screen margin, capped at the centred offset and floored at the left
                            // margin.
                            var xOffset = screenWidth - popupWidth - rootLocation[0] - edgeMargin
                            // 水平偏移不超过与按钮居中对齐时的偏移，且不超出屏幕边距
                            val buttonBottom = view.width
                            val adjustedXOffset = ((buttonBottom - popupWidth) / 2)
                            if (xOffset > adjustedXOffset) {
                                xOffset = adjustedXOffset
                            }
                            if (xOffset < edgeMargin - rootLocation[0]) {
                                xOffset = edgeMargin - rootLocation[0]
                            }
                            val yOffset = context.resources.getDimensionPixelSize(R.dimen.mode_switch_popup_y_offset)

                            popupWindow.showAsDropDown(view, xOffset, yOffset)
                        }
                    }
                }
            }
            11 -> {
                // 点击编辑
                if (!fragment.isEditAllowed() && !fragment.isEditing) {
                    // The outer check on isEditing, together with setting it first, keeps a
                    // repeated tap from running this setup again while editing.
                    fragment.isEditing = true
                    // 如果搜索框已打开，立即隐藏
                    if (fragment.isSearchVisible) {
                        fragment.hideSearch()
                    }
                    // 切换布局
                    fragment.binding.recordingResult.contentLayout.visibility = View.GONE
                    // Content, placeholder, search bar and tab bar are hidden, and the loading and
                    // edit layouts are shown.
                    fragment.binding.recordingResult.loadingLayout.visibility = View.VISIBLE
                    fragment.binding.recordingResult.summaryPlaceholder.visibility = View.GONE
                    fragment.binding.recordingResult.searchBar.visibility = View.GONE
                    fragment.binding.recordingResult.tabBar.visibility = View.GONE
                    fragment.binding.recordingResult.editLayout.visibility = View.VISIBLE
                    // 进入编辑模式：调用 transcriptAdapter.enterEditMode() 初始化状态
                    if (!fragment.transcriptAdapter.isEditing) {
                        // The adapter's own flag is checked so that enterEditMode runs at most
                        // once, even if the adapter is already in edit mode.
                        fragment.transcriptAdapter.isEditing = true
                        fragment.transcriptAdapter.enterEditMode()
                    }
                    // 进入编辑状态
                    fragment.summaryLayout?.let {
                        it.setEditable(true)
                    }
                    // 把当前摘要文本设置进去
                    fragment.summaryLayout?.let {
                        // A null recording or summary loads an empty document. The markdown is
                        // read back from the layout just after this to fill originalMarkdown. When
                        // summaryLayout is null, it falls back to the recording's summary text and
                        // then an empty string.
                        it.setMarkdown(fragment.uiState.recording?.summaryText ?: "")
                    }
                    // 保存原始数据用于对比
                    fragment.originalMarkdown = fragment.summaryLayout?.let { it.getMarkdown() }
                        ?: fragment.uiState.recording?.summaryText
                        ?: ""
                    // 切换到编辑交互布局
                    fragment.applyEditMode()
                    // Runs last, after applyEditMode has switched to the edit layout.
                    RecordingResultFragment.requestInsets(fragment)
                }
            }
            12 -> {
                // 保存编辑：有草稿时使用草稿文本，只保留文本有变化的片段
                val segmentsToUpdate = fragment.transcriptAdapter.segments.map { segment ->
                    val draftText = fragment.transcriptAdapter.draftTexts[segment.id]
                    // Each adapter segment takes its draft text when draftTexts has one for its
                    // id. The list is zipped by position with uiState.segments, which stops at the
                    // shorter list, and only pairs with equal ids and different text are kept.
                    // Example: adapter [a, b, c] with a draft for b against original [a, b, c]
                    // saves only b, carrying the draft; if the lists were in different orders, no
                    // pair would match.
                    if (draftText != null) segment.copy(text = draftText) else segment
                }.zip(fragment.uiState.segments).filter { (segment, originalSegment) ->
                    segment.id == originalSegment.id && segment.text != originalSegment.text
                }.map { it.first }

                if (segmentsToUpdate.isNotEmpty()) {
                    // updateSegments is skipped when nothing changed, and the transcript analytics
                    // event below uses the same emptiness check.
                    fragment.viewModel.updateSegments(segmentsToUpdate)
                }

                // 埋点：转录编辑完成
                if (segmentsToUpdate.isNotEmpty()) {
                    fragment.analyticsTracker.trackEvent("edited_completed", mapOf("edit_type" to "transcript"))
                }

                // 检查summary是否变化
                val currentSummary = fragment.summaryLayout?.let { it.getMarkdown() }
                val originalSummary = fragment.summaryLayout?.let { it.getMarkdown() }
                val recordingSummary = fragment.uiState.recording?.summaryText

                // Both reads above come from summaryLayout, so this block runs only when that
                // layout exists. The text is written back even when it is unchanged. editedSummary
                // is set and the summary event fires only when the text differs from the
                // recording's summary.
                if (originalSummary != null) {
                    if (originalSummary != recordingSummary) {
                        // 记录编辑过的summary
                        fragment.editedSummary = originalSummary
                    }

                    // 更新录音的summaryText（即使相同也更新，确保数据同步）
                    fragment.viewModel.updateSummaryText(fragment.viewModel.recordingId, originalSummary)

                    // 埋点：摘要编辑完成
                    if (originalSummary != recordingSummary) {
                        fragment.analyticsTracker.trackEvent("edited_completed", mapOf("edit_type" to "summary"))
                    }
                }

                // 统一退出编辑模式
                fragment.exitEditMode()

                if (currentSummary != null && !currentSummary.isBlank()) {
                    fragment.inAppReviewManager
                    fragment.requireActivity()
                }
            }
            13 -> {
                // 取消编辑（带确认对话框）
                if (!fragment.isEditAllowed()) {
                    // Unlike back action 8, this does not check isEditing first. It only requires
                    // isEditAllowed() to return false.
                    fragment.confirmExitEdit()
                }
            }
            14 -> {
                // 点击搜索按钮：显示搜索框
                if (!fragment.isEditAllowed()) {
                    // Opens search with an empty query and passes both flags straight to
                    // showSearch.
                    fragment.showSearch("", true, true)
                }
            }
            15 -> {
                // 取消搜索按钮：关闭搜索框
                fragment.hideSearch()
            }
            16 -> {
                // 点击推荐按钮：显示模板选择器
                if (!fragment.isEditAllowed()) {
                    val buttonsLayout = fragment.binding.recordingResult.actionsLayout
                    fragment.lifecycleScope.launch {
                        // This uses fragment.lifecycleScope, not the view lifecycle scope used in
                        // action 10, so the coroutine is tied to the fragment's lifecycle rather
                        // than its view's.
                        TemplateSelectorCoroutine(fragment, buttonsLayout).run()
                    }
                }
            }
            17 -> {
                // 清空搜索按钮：清空搜索文本并重新聚焦输入框
                if (fragment.isSearchVisible) {
                    // Acts only while search is visible. The input is cleared before clearSearch.
                    // Focus is requested before showSoftInput because the keyboard is requested
                    // for the view that holds input focus.
                    fragment.binding.recordingResult.searchInput.setText("")
                    fragment.clearSearch()
                    // 重新获取焦点
                    fragment.binding.recordingResult.searchInput.requestFocus()
                    val imm = fragment.requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(fragment.binding.recordingResult.searchInput, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            // Actions 18 and 19 pass -1 and 1 to moveToMatch to step to the previous and next
            // search match.
            18 -> {
                // 上一个匹配按钮点击
                fragment.moveToMatch(-1)
            }
            19 -> {
                // 下一个匹配按钮点击
                fragment.moveToMatch(1)
            }
            else -> {
                // 默认：取消转写
                fragment.viewModel.cancelCurrentTranscription()
            }
        }
    }
}
