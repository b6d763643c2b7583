package app.comments

import com.belnelix.app.data.local.datastore.ReviewPreferencesDataStore
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.network.api.UserCommentApiService
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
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

    companion object {
        const val initialCount = 0
        // toMediaType throws on a malformed string, so this literal must stay a valid media type
        // or the companion fails to initialise.
        private val MEDIA_TYPE_TEXT = "text/plain".toMediaType()
    }
}
