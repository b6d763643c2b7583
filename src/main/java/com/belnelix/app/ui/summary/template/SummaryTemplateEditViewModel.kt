/*
 * Holds the form state for creating or editing one summary template and hands loading and saving
 * to action objects that run in viewModelScope. Each edit replaces the whole EditState through
 * copy, so every change becomes one new value in _editState, which feeds both editState and
 * canSave. initNew or loadTemplate must run first: they set mode, which deleteTemplate checks, and
 * initNew records originalState, the snapshot that hasUnsavedChanges compares against. Save and
 * delete report completion only through the saveSuccess and deleteSuccess flows.
 */
package com.belnelix.app.ui.summary.template

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.repository.SummaryTemplateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

@HiltViewModel
class SummaryTemplateEditViewModel @Inject constructor(
    internal val repository: SummaryTemplateRepository
) : ViewModel() {

    companion object {
        private const val TAG = "MarkdownTemplateDebug"
    }

    // 表单状态
    data class EditState(
        val title: String = "",
        val promptDesc: String = "",
        @JvmField // read as fields by EditActionClickListener
        val icon: String = "text_page_fill",
        @JvmField
        val iconColor: String = "#257DFB",
        val iconBackgroundColor: String = "#26257DFB",
        val type: SummaryTemplateType = SummaryTemplateType.CUSTOM,
        val userChanged: Boolean = false
    )

    internal val _editState = MutableStateFlow(EditState())
    val editState: StateFlow<EditState> = _editState.asStateFlow()

    // 初始状态快照（用于比较变化）
    internal var originalState: EditState? = null

    // 当前编辑模式
    internal var mode: String = "CREATE"
    /**
     * Set by loadTemplate; deleteTemplate does nothing while it is null.
     */
    internal var templateId: Long? = null

    // 保存结果
    internal val _saveSuccess = MutableSharedFlow<Unit>()
    /**
     * Neither result flow replays, so a value emitted while nobody is collecting is lost.
     */
    val saveSuccess: SharedFlow<Unit> = _saveSuccess.asSharedFlow()
    
    // 删除结果
    internal val _deleteSuccess = MutableSharedFlow<Unit>()
    val deleteSuccess: SharedFlow<Unit> = _deleteSuccess.asSharedFlow()
    
    // 保存按钮是否可用
    val canSave = _editState.map { state ->
        state.promptDesc.isNotBlank()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    fun initNew() {
        mode = "CREATE"
        val initialState = EditState()
        _editState.value = initialState
        // The snapshot is the same value as the current state, so hasUnsavedChanges stays false
        // until the first edit.
        originalState = initialState
    }

    fun loadTemplate(id: Long, localeTag: String) {
        // Mode and id are set before the load is launched, so a save or delete requested while
        // loading already sees edit mode.
        mode = "EDIT"
        templateId = id
        viewModelScope.launch {
            LoadTemplateAction(this@SummaryTemplateEditViewModel, id, localeTag)()
        }
    }
    
    fun updateTitle(title: String) {
        _editState.value = _editState.value.copy(title = title)
    }
    
    fun updatePrompt(prompt: String) {
        _editState.value = _editState.value.copy(promptDesc = prompt)
    }

    fun updateIcon(icon: String, iconColor: String) {
        // Prefixes the hex alpha 26 to the RGB value, so "#FF0000" becomes "#26FF0000", the same
        // pattern as the default pair #257DFB and #26257DFB.
        val backgroundColor = "#26" + iconColor.removePrefix("#")
        _editState.value = _editState.value.copy(
            icon = icon,
            iconColor = iconColor,
            iconBackgroundColor = backgroundColor
        )
    }
    
    fun hasUnsavedChanges(): Boolean {
        val current = _editState.value
        val original = originalState
        // Data-class equality covers every field, userChanged included, and while originalState is
        // still null any state counts as changed.
        return current != original
    }

    fun save(localeTag: String) {
        // The state is read before launching, so edits made while the save runs do not change what
        // is saved.
        val state = _editState.value
        val currentMode = mode
        val currentTemplateId = templateId

        AppLogger.log(
            LogCategory.UI,
            "save mode=$currentMode templateId=$currentTemplateId title=${state.title} promptLen=${state.promptDesc.length} prompt=${previewText(state.promptDesc)}",
            TAG
        )

        viewModelScope.launch {
            SaveTemplateAction(this@SummaryTemplateEditViewModel, localeTag, state)()
        }
    }
    

    fun deleteTemplate() {
        viewModelScope.launch {
            // Mode and id are read inside the coroutine; in create mode nothing is deleted and no
            // success is emitted.
            val currentMode = mode
            val currentTemplateId = templateId
            if (currentMode == "EDIT" && currentTemplateId != null) {
                repository.templateDao.deleteTemplateById(currentTemplateId)
                // Emitted only after deleteTemplateById returns, so a collector can treat it as
                // completion.
                _deleteSuccess.emit(Unit)
            }
        }
    }

    /**
     * Names of the summary dimensions of the template called [title], which the editor puts on its
     * headings. The tree has no source of dimension names, so there are none and the headings
     * stay as written.
     */
    suspend fun getDimensionNamesForSummary(title: String): List<String> = emptyList()

    internal fun previewText(text: String): String {
        // Escaping keeps the log entry on one line, and the 200-character cut comes after it, so
        // each line break counts as two characters: a, break, b becomes a\nb, four characters.
        val normalized = text.replace("\n", "\\n")
        return normalized.take(200)
    }
}
