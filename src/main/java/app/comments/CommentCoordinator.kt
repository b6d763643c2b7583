package app.comments

import androidx.fragment.app.FragmentActivity
import com.belnelix.app.data.local.datastore.ReviewPreferencesDataStore
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.network.api.UserCommentApiService
import com.belnelix.app.ui.identity.IdentityCallbacks
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType

/**
 * Only apiService is kept as a property; the other injected values are constructor parameters and
 * are not retained after construction.
 */
@Suppress("LongParameterList")
class CommentCoordinator @Inject constructor(
    reviewPreferences: ReviewPreferencesDataStore,
    val apiService: UserCommentApiService,
    recordingRepository: RecordingRepository,
    userBenefitRepository: UserBenefitRepository,
    gson: Gson,
) {
    // Main-thread scope; a failing child does not cancel its siblings.
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val reviewStore = reviewPreferences

    /**
     * Asks Play for its in-app review flow when the review rules allow a prompt (not disliked, 15 days since the
     * last, three a year); IdentityCallbacks launches the flow or logs the failed request.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestReview(activity: FragmentActivity) {
        scope.launch {
            if (!reviewStore.canShowReview()) return@launch
            reviewStore.recordShown()
            val reviewManager = ReviewManagerFactory.create(activity)
            reviewManager.requestReviewFlow().addOnCompleteListener(IdentityCallbacks(3, reviewManager, activity) as OnCompleteListener<ReviewInfo>)
        }
    }

    companion object {
        const val initialCount = 0
        // toMediaType throws on a malformed string, so this literal must stay a valid media type
        // or the companion fails to initialise.
        private val MEDIA_TYPE_TEXT = "text/plain".toMediaType()
    }
}
