package app.ui.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of the settings screen's membership card (the `userBenefitCard` include), looked up by
 * SettingsFragment.onCreateView.
 */
class TrialCard(
    val root: LinearLayout,
    val bannerCountdown: LinearLayout,
    val freeUserBeginTrailPayBtn: TextView,
    val freeUserPayBtn: TextView,
    val llAvatarRow: LinearLayout,
    val rvBenefitInfoView: RecyclerView,
    val tvBenefitSubtitle: TextView,
    val tvBenefitTitle: TextView,
    val tvCountdown: TextView,
    val tvCountdownTip: TextView,
    val tvUserName: TextView,
)
