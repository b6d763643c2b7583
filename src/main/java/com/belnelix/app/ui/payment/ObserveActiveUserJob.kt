/*
 * Two helpers for PricingActivity. ObserveActiveUserJob collects the active user from the purchase
 * repository's user DAO and shows or hides the sign-in and email rows. SettlementNoticeCollector
 * logs each notice string it receives and displays it in a custom toast.
 */
package com.belnelix.app.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.database.UserEntity
import com.belnelix.app.direct.R
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.flow.FlowCollector

class ObserveActiveUserJob(
    private val activity: PricingActivity
) {
    /**
     * run suspends for as long as the DAO flow keeps emitting, so the calling coroutine stays busy
     * until it is cancelled.
     */
    suspend fun run() {
        val userFlow = activity.purchaseRepository.userDao.getActiveUser()
        userFlow.collect(object : FlowCollector<UserEntity?> {
            override suspend fun emit(value: UserEntity?) {
                // A null emission means no active user and hides both rows, while any user shows
                // them.
                val isLoggedIn = value != null
                activity.binding.userSignInItem.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
                activity.binding.userEmailItem.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
            }
        })
    }
}

class SettlementNoticeCollector(
    private val activity: PricingActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        AppLogger.info(LogCategory.APP, "\u6536\u5230\u7ed3\u7b97\u63d0\u793a: $value", "PricingActivity")
        // Shows the notice as a toast centered on screen
        val view = LayoutInflater.from(activity).inflate(R.layout.view_centered_toast, null)
        view.findViewById<TextView>(R.id.toastText).text = value
        val toast = Toast(activity.applicationContext)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = view
        toast.setGravity(17, 0, 0)
        toast.show()
    }
}
