package views

import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The video library picker's views (layout fragment_video_library_picker), filled in by
 * VideoLibraryPickerFragment.onCreateView once each lookup has succeeded.
 */
class AboutBinding {
    lateinit var backButton: ImageButton
    lateinit var permissionAction: TextView
    lateinit var progressBar: ProgressBar
    lateinit var recyclerView: RecyclerView
    lateinit var stateLayout: LinearLayout
    lateinit var stateSubtitle: TextView
    lateinit var stateTitle: TextView

    // The permission callback (coil.b_2 kind 6) names the state views this way.
    val emptyState get() = stateLayout
    val emptyTitle get() = stateTitle
    val emptySubtitle get() = stateSubtitle
    val actionButton get() = permissionAction
}
