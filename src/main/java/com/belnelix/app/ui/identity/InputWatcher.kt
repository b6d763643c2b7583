/*
 * Routes text-change callbacks by kind. Kind 0 enables the verify button of the email code screen,
 * kind 1 drives transcript search on a recording result screen, kind 2 filters a searchable
 * selection dialog, and any other kind styles new text in a markdown editor. Each callback casts
 * target to the type its kind expects, so the two must match.
 */
package com.belnelix.app.ui.identity

import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import app.ui.selection.SearchableSelectionDialog

/**
 * Text watcher shared by several screens; [kind] selects how [target] reacts to edits.
 */
public class InputWatcher(private val target: Any, private val kind: Int) : android.text.TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0, 1, 2 -> return
        }
        val editText = target as com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText
        val activeSpans = editText.activeSpanTypes
        
        // Only insertions get styled. For a letter typed at index 5, start is 5 and count is 1, so
        // the active spans cover 5 to 6. The end is capped at the text length.
        if (count > 0 && activeSpans.isNotEmpty()) {
            // Apply active spans to newly typed text
            val end = (start + count).coerceAtMost(editText.text?.length ?: 0)
            activeSpans.forEach { spanType ->
                editText.applySpan(spanType, start, end)
            }
        }
    }
    
    override fun afterTextChanged(editable: android.text.Editable?) {
        when (kind) {
            0 -> {
                val binding = (target as EmailVerifyCodeFragment).binding
                // The button is enabled once at least one character is entered.
                val code = editable?.toString() ?: ""
                (binding.contentView as androidx.appcompat.widget.AppCompatButton).isEnabled = code.length >= 1
            }
            
            1 -> {
                val fragment = target as RecordingResultFragment
                fragment.updateClearButton(editable)
                val query = editable?.toString()?.trim() ?: ""
                fragment.searchTranscript(query)
            }
            
            2 -> {
                val dialog = target as SearchableSelectionDialog
                val query = editable?.toString()?.trim() ?: ""
                
                // An empty query restores the full list. Otherwise an option stays if its display
                // text or id contains the trimmed query, ignoring case.
                dialog.filteredOptions = if (query.isEmpty()) {
                    dialog.options
                } else {
                    dialog.options.filter { option ->
                        option.displayText.contains(query, ignoreCase = true) ||
                        option.id.contains(query, ignoreCase = true)
                    }
                }
                
                // Update adapter
                dialog.adapter.let { adapter ->
                    adapter.options = dialog.filteredOptions
                    adapter.refresh()
                }
            }
        }
    }
    
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0, 1, 2 -> return
        }
    }
}
