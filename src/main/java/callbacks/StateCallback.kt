/*
 * Two argument-free hooks, one called at start and one at stop.
 */
package callbacks

/** Start and stop notifications; RuntimeSupport implements both as no-ops. */
interface StateCallback {
    fun onStarted()

    fun onStopped()
}
