package com.belnelix.app.ui.payment

import androidx.lifecycle.i

/** 按 Activity 的生命周期运行页面的挂起任务。 */
internal suspend fun PricingActivityLaunchCoroutine(activity: PricingActivity) {
    // Suspends until activity.i returns; the block receives this activity and null.
    activity.i(PricingLifecycleBlock(activity, null))
}
