/*
 * Collects ScreenState values and applies each one to the activity's binding and list adapter.
 */
package com.belnelix.app.ui.payment

import android.view.View

import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/** 把屏幕状态渲染到加载进度和列表上。*/
internal class ScreenRenderCollector(private val activity: PricingActivity) : FlowCollector<PricingViewModel.ScreenState> {
    override suspend fun emit(screen: PricingViewModel.ScreenState) {
        AppLogger.debug(LogCategory.APP, "renderScreen, itemCount=" + screen.items.size, "PricingActivity")
        val b = activity.binding
        // An empty item list is shown as still loading, with the spinner visible and the list
        // hidden. emptyText is hidden in both cases.
        b.progressBar.visibility = if (screen.items.isEmpty()) View.VISIBLE else View.GONE
        b.emptyText.visibility = View.GONE
        b.pricingList.visibility = if (screen.items.isEmpty()) View.GONE else View.VISIBLE
        val adapter = activity.adapter
        adapter.items = screen.items
        // A full refresh is used because the adapter's whole item list has just been replaced.
        adapter.notifyDataSetChanged()
    }
}
