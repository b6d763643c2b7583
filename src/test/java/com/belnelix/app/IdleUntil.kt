/*
 * Polls [done] between passes of the main looper. If [done] already holds, the looper is never
 * run.
 */
package com.belnelix.app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Room, DataStore and the app's coroutines deliver on their own threads: run the main looper until [done] holds (or give up after 5 s). */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The 20 ms pause gives background threads time to post their results.
        Thread.sleep(20)
    }
}
