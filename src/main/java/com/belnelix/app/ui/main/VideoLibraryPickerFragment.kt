/*
 * Shows the device's videos in a three-column grid, newest first, and returns the chosen video's
 * uri to the parent fragment manager. onViewCreated wires the UI and either loads right away or
 * requests the read permission. The permission callback also loads. loadVideos queries MediaStore
 * on the IO dispatcher and then switches between spinner, empty state and grid. The adapter lives
 * as long as the fragment, so its rows and click callback survive view recreation. Each row loads
 * its thumbnail in its own cancellable job.
 */
package com.belnelix.app.ui.main

import android.content.ContentUris
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.binding.LinearImageTextsBinding
import com.belnelix.app.direct.R
import com.belnelix.app.ui.base.BaseFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import views.AboutBinding

/**
 * Full-screen video library picker showing the device's video files in a grid.
 */
class VideoLibraryPickerFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! below assumes it runs
     * between those two calls.
     */
    var binding: AboutBinding? = null

    /**
     * On tap, puts the item's uri string under RESULT_URI in a bundle, posts it as the RESULT_KEY
     * result to the parent fragment manager, then pops this picker. A listener registered for
     * RESULT_KEY receives it.
     */
    private val adapter = VideoLibraryAdapter { item ->
        parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle().apply {
            putString(RESULT_URI, item.uri.toString())
        })
        parentFragmentManager.popBackStack()
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The callback ignores the grant result and always calls loadVideos,
     * which rechecks the permission and shows the empty state when it is denied.
     */
    @JvmField val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { loadVideos() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_video_library_picker, container, false)
        // Tracks the view being looked up so a missing one can be reported
        var id = R.id.backButton
        // If recyclerView were missing, id would hold R.id.recyclerView when the throw runs, so
        // the message names it.
        val backButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.backButton)
        if (backButton != null) {
            id = R.id.permissionAction
            val permissionAction = ViewBindings.findChildViewById<TextView>(view, R.id.permissionAction)
            if (permissionAction != null) {
                id = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
                if (progressBar != null) {
                    id = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        id = R.id.stateLayout
                        val stateLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.stateLayout)
                        if (stateLayout != null) {
                            id = R.id.stateSubtitle
                            val stateSubtitle = ViewBindings.findChildViewById<TextView>(view, R.id.stateSubtitle)
                            if (stateSubtitle != null) {
                                id = R.id.stateTitle
                                val stateTitle = ViewBindings.findChildViewById<TextView>(view, R.id.stateTitle)
                                if (stateTitle != null) {
                                    // Assumes the layout's root is a LinearLayout; any other root
                                    // throws ClassCastException.
                                    val root = view as LinearLayout
                                    binding = AboutBinding().apply {
                                        this.backButton = backButton
                                        this.progressBar = progressBar
                                        this.recyclerView = recyclerView
                                        this.stateLayout = stateLayout
                                        this.stateTitle = stateTitle
                                        this.stateSubtitle = stateSubtitle
                                        this.permissionAction = permissionAction
                                    }
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button leaves without posting a result.
        binding!!.backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // The grid has three columns.
        binding!!.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding!!.recyclerView.adapter = adapter

        val spacingPx = resources.getDimensionPixelSize(R.dimen.video_library_grid_spacing)
        // The RecyclerView is inflated fresh in each onCreateView, so decorations added here do
        // not pile up across view recreations.
        binding!!.recyclerView.addItemDecoration(SpacingItemDecoration(spacingPx, 0))

        // Lets the user retry the request, choosing the permission by the same SDK check.
        binding!!.permissionAction.setOnClickListener {
            permissionLauncher.launch(
                if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_VIDEO"
                else "android.permission.READ_EXTERNAL_STORAGE"
            )
        }

        // Android 13 and later use a dedicated video permission
        val permission = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_VIDEO"
        else "android.permission.READ_EXTERNAL_STORAGE"
        // When the permission is already granted, videos load at once. Otherwise the request runs
        // and its callback loads them.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            loadVideos()
        } else {
            permissionLauncher.launch(permission)
        }
    }

    fun loadVideos() {
        // Only the spinner shows during the query. The state layout and grid stay hidden until the
        // result decides which one appears.
        binding!!.progressBar.visibility = View.VISIBLE
        binding!!.stateLayout.visibility = View.GONE
        binding!!.recyclerView.visibility = View.GONE

        // Uses the view lifecycle scope, so the load is cancelled if the view is destroyed before
        // it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs the query on the IO dispatcher and resumes on the main thread with the list.
            val items = withContext(Dispatchers.IO) {
                // Query all video files sorted by date descending. Thumbnails are loaded per-item during bind.
                val videos = mutableListOf<VideoLibraryItem>()
                // The permission is rechecked here because loadVideos also runs from the
                // permission callback after a denial. In that case it returns an empty list, which
                // leads to the empty state.
                val requiredPermission = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_VIDEO"
                else "android.permission.READ_EXTERNAL_STORAGE"
                // A fragment detached from its context also yields an empty list.
                val context = context ?: return@withContext emptyList<VideoLibraryItem>()
                if (ContextCompat.checkSelfPermission(context, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
                    return@withContext emptyList<VideoLibraryItem>()
                }

                // Only these columns are fetched. The id, name and duration are read below.
                val projection = arrayOf(
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DURATION
                )

                // A null cursor skips the block and leaves the list empty. use closes the cursor
                // even if reading throws.
                context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    "${MediaStore.Video.Media.DATE_ADDED} DESC"
                )?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                    // absent from the cursor.
                    val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                    val durCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    while (cursor.moveToNext()) {
                        videos.add(
                            VideoLibraryItem(
                                uri = ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    cursor.getLong(idCol)
                                ),
                                title = cursor.getString(nameCol) ?: "",
                                durationMs = cursor.getLong(durCol),
                            )
                        )
                    }
                }
                videos
            }

            // The spinner is hidden whatever the outcome.
            binding!!.progressBar.visibility = View.GONE
            // An empty list covers no videos, a denied permission, a missing context and a null
            // cursor alike.
            if (items.isEmpty()) {
                binding!!.stateLayout.visibility = View.VISIBLE
                binding!!.stateTitle.text = getString(R.string.video_library_empty)
                binding!!.stateSubtitle.text = getString(R.string.video_library_empty_desc)
                binding!!.recyclerView.visibility = View.GONE
            } else {
                // The state layout stays hidden from the start of loadVideos, so only the grid
                // shows.
                binding!!.recyclerView.visibility = View.VISIBLE
                // The adapter outlives the view, so a reload replaces its rows instead of adding to them.
                adapter.items.clear()
                adapter.items.addAll(items)
                // A full refresh is used because the whole list was replaced.
                adapter.notifyDataSetChanged()
            }
        }
    }

    // ── Data models ──────────────────────────────────────────────────────────

    data class VideoLibraryItem(
        val uri: Uri,
        val title: String,
        val durationMs: Long
    )

    // ── Adapter ──────────────────────────────────────────────────────────────

    /** Grid adapter that loads each thumbnail individually. */
    class VideoLibraryAdapter(
        private val onItemClick: (VideoLibraryItem) -> Unit
    ) : RecyclerView.Adapter<VideoLibraryAdapter.VideoViewHolder>() {

        /**
         * Filled only by loadVideos. getItemCount and onBindViewHolder read from it.
         */
        val items = mutableListOf<VideoLibraryItem>()

        /**
         * Each holder owns a main-thread scope on a SupervisorJob, so one failed or cancelled
         * thumbnail job does not stop later loads in the same holder. loadJob holds the current
         * load so that rebinding or recycling can cancel it.
         */
        class VideoViewHolder(
            val binding: LinearImageTextsBinding,
            val onItemClick: (VideoLibraryItem) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {
            // With Main.immediate, the bitmap is applied on the main thread right after the IO
            // block returns.
            val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
            var loadJob: Job? = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            // Inflates one grid cell and checks its three views, naming the first missing one the
            // same way the fragment does.
            val view = android.view.LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_library, parent, false)
            // Tracks the view being looked up so a missing one can be reported
            var id = R.id.coverView
            val coverView = ViewBindings.findChildViewById<ImageView>(view, R.id.coverView)
            if (coverView != null) {
                id = R.id.durationText
                val durationText = ViewBindings.findChildViewById<TextView>(view, R.id.durationText)
                if (durationText != null) {
                    id = R.id.titleText
                    val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.titleText)
                    if (titleText != null) {
                        return VideoViewHolder(
                            LinearImageTextsBinding(
                                view as LinearLayout,
                                coverView,
                                titleText,
                                durationText
                            ),
                            onItemClick
                        )
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val item = items[position]
            val binding = holder.binding

            // Cancel any in-flight thumbnail load from a previous binding
            holder.loadJob?.cancel()

            // Strips only the last extension. For example, "clip.final.mp4" becomes "clip.final",
            // and a name without a dot stays unchanged.
            binding.subtitle.text = item.title.substringBeforeLast('.')

            // Format duration
            val totalSeconds = item.durationMs / 1000
            // Worked example: 3,725,000 ms is 3725 s, which gives hours 1, min 2, sec 5 and
            // "1:02:05". 65,000 ms gives "1:05". Leftover milliseconds are dropped, so 59,999 ms
            // shows "0:59".
            val hours = totalSeconds / 3600
            val min = (totalSeconds % 3600) / 60
            val sec = totalSeconds % 60
            val durationStr = if (hours > 0) "%d:%02d:%02d".format(hours, min, sec) else "%d:%02d".format(min, sec)
            binding.title.text = durationStr
            // Clears the previous video's image so a reused cell stays blank until its own
            // thumbnail arrives.
            binding.icon.setImageDrawable(null)

            // Load thumbnail lazily
            holder.loadJob = holder.scope.launch {
                // Frame extraction runs on the IO dispatcher, off the main thread.
                val bitmap = withContext(Dispatchers.IO) {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(holder.itemView.context, item.uri)
                        // 1_000_000 is in microseconds, so this takes the sync frame nearest to
                        // one second in.
                        val raw = retriever.getFrameAtTime(1_000_000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        retriever.release()
                        // The frame is scaled and centre-cropped to 256 by 256 pixels.
                        raw?.let { ThumbnailUtils.extractThumbnail(it, 256, 256) }
                    } catch (e: Exception) { null }
                }
                // A failed load or a missing frame leaves the cell blank.
                if (bitmap != null) {
                    binding.icon.setImageBitmap(bitmap)
                }
            }

            // The listener is set on each bind so that it captures this position's item rather
            // than one from an earlier binding.
            binding.root.setOnClickListener { holder.onItemClick(item) }
        }

        override fun getItemCount() = items.size

        override fun onViewRecycled(holder: VideoViewHolder) {
            super.onViewRecycled(holder)
            // Cancel any ongoing thumbnail load to avoid loading for wrong recycled item
            holder.loadJob?.cancel()
            // Blanks the image so a recycled cell never shows a stale thumbnail.
            holder.binding.icon.setImageDrawable(null)
        }
    }

    // ── Companion ────────────────────────────────────────────────────────────

    companion object {
        /**
         * The parent's listener must register for this key and read the uri string from
         * RESULT_URI.
         */
        const val RESULT_KEY = "video_library_result"
        const val RESULT_URI = "result_uri"
    }
}
