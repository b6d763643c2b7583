/*
 * Holds the application Context, injected by Hilt, for code that needs it.
 */
package com.belnelix.app.notification

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class NotificationContextHolder @Inject constructor(
    @ApplicationContext val context: Context,
) {
    companion object
}
