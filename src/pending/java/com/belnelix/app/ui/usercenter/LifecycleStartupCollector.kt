package com.belnelix.app.ui.usercenter

import androidx.lifecycle.w0_2

/** 在 Fragment 生命周期上启动 [errorEventObserverCoroutine]。 */
suspend fun UserCenterFragment.lifecycleStartupCollector() {
    // The block is passed to w0_2.i together with this Fragment.
    w0_2.i(this) { errorEventObserverCoroutine() }
}
