/*
 * Extension functions that open the terms of service and privacy policy pages in WebViewActivity.
 * The given activity both starts the screen and supplies the title string in the current locale.
 */
package com.belnelix.app.navigation

import android.app.Activity
import com.belnelix.app.direct.R
import com.belnelix.app.ui.web.WebViewActivity

// The settings screen's legal links, opened in the in-app web view with a localized title. They
// stand beside ActivityNavigator so that the auth event bus does not wait on the web screen.

fun ActivityNavigator.openTermsOfService(activity: Activity) {
    activity.startActivity(
        WebViewActivity.newIntent(activity, activity.getString(R.string.settings_terms_of_service), "https://app.example/terms-of-service")
    )
}

fun ActivityNavigator.openPrivacyPolicy(activity: Activity) {
    activity.startActivity(
        WebViewActivity.newIntent(activity, activity.getString(R.string.settings_privacy_policy), "https://app.example/privacy-policy")
    )
}
