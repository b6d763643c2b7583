/*
 * Hands a finished Deferred's outcome to a future completer. Cancellation cancels the future, any
 * other failure sets it as failed, and normal completion sets the value. Each path first sets the
 * completer's d to true. It then clears a, b and c only when the future reports that it accepted
 * the outcome.
 */
package androidx.privacysandbox.ads.adservices.java.internal

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

/**
 * Completion handler of a [Deferred]: hands its outcome (value, failure or
 * cancellation) over to the completer of the adapted future.
 */
class b_2(
    private val completer: androidx.concurrent.futures.j_2,
    private val deferred: Deferred<Any?>
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        if (cause != null) {
            // This check runs before the generic failure branch because CancellationException is
            // also a Throwable; without it, a cancellation would be recorded as an ordinary
            // failure.
            if (cause is CancellationException) {
                completer.d = true
                val future = completer.b
                if (future != null && future.e.cancel(true)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            } else {
                completer.d = true
                val future = completer.b
                if (future != null && future.e.setException(cause)) {
                    completer.a = null
                    completer.b = null
                    completer.c = null
                }
            }
        } else {
            // A null cause means the Deferred completed normally, so getCompleted returns its
            // value instead of throwing.
            val completed = deferred.getCompleted()
            completer.d = true
            val future = completer.b
            if (future != null && future.e.set(completed)) {
                completer.a = null
                completer.b = null
                completer.c = null
            }
        }
    }
}
