package com.belnelix.app.ui.main

import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.data.model.RecordingListItem

/**
 * メイン画面の UI 状態を格納した immutableクラス。
 *
 * - isLoading: データが読み込み中かどうかを示す。
 * - currentTab: 現在どのリストタブが選択されているか。
 * - recordings: 表示されるリストアイテムのリスト。
 * - currentUser: 現在のユーザー。
 * - isEmpty: リストが空かどうかを示す。
 * - emptyTitle: リストが空である場合に表示するタイトルメッセージ。
 * - emptyHint: リストが空である場合に表示する補足メッセージ。
 * - isRecommendDownloadVisible: ダウンロード推奨の表示を有効にするかどうか。
 */
data class MainUiState(
    val isLoading: Boolean = true,
    val currentTab: ListTab = ListTab.ALL,
    val recordings: List<RecordingListItem> = emptyList(),
    val currentUser: UserEntity? = null,
    val isEmpty: Boolean = false,
    val emptyTitle: String = "",
    val emptyHint: String = "",
    val isRecommendDownloadVisible: Boolean = false,
    val importProgress: Float = 0f,
    val error: String? = null,
)
