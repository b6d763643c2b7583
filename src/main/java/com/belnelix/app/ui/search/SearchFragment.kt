/*
 * Search screen that passes typing, editor actions and button clicks to separate listener objects,
 * shows grouped results from SearchViewModel in a RecyclerView and opens a recording when a result
 * is tapped. Results flow from viewModel.searchResults through a DiffUtil pass into the adapter
 * while the view exists. The view model's current keyword is the state that outlives the view:
 * onViewCreated writes it back into the edit text, and openSearchResult reads it to build the jump
 * target. The binding is only usable between onCreateView and onDestroyView.
 */
package com.belnelix.app.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentSearchBinding
import com.belnelix.app.ui.common.RecordingResultNavigator
import com.belnelix.app.ui.recordingresult.EditorActionHandler
import com.belnelix.app.domain.benefit.FragmentActionListener
import com.belnelix.app.ui.recordingresult.ResultTab
import com.belnelix.app.ui.recordingresult.SearchJumpTarget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment() {

    private var _binding: FragmentSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be touched while
     * the view exists.
     */
    val binding: FragmentSearchBinding get() = _binding!!

    val viewModel: SearchViewModel by viewModels()
    private lateinit var adapter: SearchResultAdapter

    @Inject
    lateinit var recordingResultNavigator: RecordingResultNavigator

    /** Opens the recording, jumping to the given tab with the current keyword highlighted. */
    fun openSearchResult(recordingId: Long, tab: ResultTab) {
        val keyword = viewModel.currentKeyword.value
        val target = SearchJumpTarget(keyword, tab)
        RecordingResultNavigator.openResult(this, recordingId, target)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        _binding = FragmentSearchBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy, since the fragment itself can outlive its view, for example
        // while on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A card opens on its transcript; a snippet section opens on its own tab.
        adapter = SearchResultAdapter(
            { card: SearchGroupedCard -> openSearchResult(card.id, ResultTab.TRANSCRIPTION) },
            FragmentActionListener(this, 2)
        )

        binding.searchResultsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.searchResultsRecyclerView.adapter = adapter

        // 输入监听
        binding.searchEditText.addTextChangedListener(SearchQueryWatcher(this))

        binding.searchEditText.setOnEditorActionListener(EditorActionHandler(this, 1))

        // 清除按钮
        binding.clearButton.setOnClickListener(SearchActionListener(this, 0))

        // 主动恢复搜索文本和清除按钮的可见性
        val savedKeyword = viewModel.currentKeyword.value
        // The text watcher is already attached, so the text is only set when it differs, which
        // avoids firing the watcher again for the same keyword; the cursor is then moved to the
        // end.
        if (savedKeyword.isNotBlank()) {
            if (binding.searchEditText.text?.toString() != savedKeyword) {
                binding.searchEditText.setText(savedKeyword)
                binding.searchEditText.setSelection(savedKeyword.length)
            }
            // Inside this branch the keyword is never blank, so this always shows the button; a
            // blank keyword leaves the visibility as the layout sets it.
            binding.clearButton.visibility = if (savedKeyword.isNotEmpty()) View.VISIBLE else View.GONE
        }

        // 取消按钮
        binding.cancelButton.setOnClickListener(SearchActionListener(this, 1))

        // 收集搜索结果
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so collection stops at onDestroyView, and the
            // StateFlow replays its latest list to a recreated view.
            viewModel.searchResults.collect { cards ->
                val diff = DiffUtil.calculateDiff(SearchResultAdapter.SearchResultDiffCallback(adapter.items, cards))
                // The diff is computed against the old items first, and the items are swapped
                // before dispatching so the adapter's change notifications describe the new list.
                adapter.items = cards
                diff.dispatchUpdatesTo(adapter)
            }
        }

        // 自动聚焦并弹出键盘
        binding.searchEditText.requestFocus()
        // Focus is requested first so the keyboard is requested for the now-focused edit text;
        // SHOW_IMPLICIT is only a request the input method may ignore.
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.searchEditText, InputMethodManager.SHOW_IMPLICIT)
    }
}
