/*
 * Builds a feedback email to a fixed support address and offers it through a chooser. The subject
 * names the app, and the body lists the active user's ID, the app version and the OS release.
 */
package com.belnelix.app.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Build
import com.belnelix.app.direct.R
import kotlinx.coroutines.flow.first

internal suspend fun AboutFragment.sendFeedbackEmail() {
    val feedbackEmail = "support@app.example"

    // Get current user ID to include in feedback
    val currentUser = userRepository.userDao.getActiveUser().first()
    // A missing active user gives an empty ID, and the blank check below then drops the user ID
    // line.
    val userId = currentUser?.id ?: ""

    val appName = getString(R.string.app_name)
    val subject = getString(R.string.feedback_email_subject, appName)

    val bodyParts = buildList {
        if (!userId.isBlank()) {
            add(getString(R.string.feedback_email_body_user_id, userId))
        }
        add(getString(R.string.feedback_email_body_app_version, "1.0.71"))
        add(getString(R.string.feedback_email_body_system_version, Build.VERSION.RELEASE))
    }

    // Lines are joined with CRLF, which Uri.encode turns into %0D%0A inside the mailto URI.
    val body = bodyParts.joinToString("\r\n")

    // Encoding keeps spaces, ampersands and question marks in the text from breaking the mailto
    // query string.
    val subjectEncoded = Uri.encode(subject)
    val bodyEncoded = Uri.encode(body)
    val mailtoUri = Uri.parse("mailto:$feedbackEmail?subject=$subjectEncoded&body=$bodyEncoded")

    val emailIntent = Intent(Intent.ACTION_SENDTO, mailtoUri).apply {
        data = mailtoUri
        // The extras repeat the recipient, subject and body for mail apps that read extras rather
        // than the URI.
        putExtra(Intent.EXTRA_EMAIL, arrayOf(feedbackEmail))
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, body)
    }

    // Any exception from startActivity is caught and dropped, so the method returns quietly.
    runCatching {
        startActivity(Intent.createChooser(emailIntent, null))
    }
}
