package com.belnelix.app.ui.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/** 按 Activity 的生命周期运行页面的挂起任务。 */
internal suspend fun PricingActivityLaunchCoroutine(activity: PricingActivity) {
    // Suspends until repeatOnLifecycle returns; the block receives this activity and null.
    activity.repeatOnLifecycle(Lifecycle.State.STARTED, PricingLifecycleBlock(activity, null))
}
