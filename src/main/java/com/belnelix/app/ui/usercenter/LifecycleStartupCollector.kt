package com.belnelix.app.ui.usercenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/** 在 Fragment 生命周期上启动 [observeErrorEvent]。 */
suspend fun UserCenterFragment.lifecycleStartupCollector() {
    // The block is passed to repeatOnLifecycle together with this Fragment.
    this.repeatOnLifecycle(Lifecycle.State.STARTED) { observeErrorEvent() }
}
