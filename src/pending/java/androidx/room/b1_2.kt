/*
 * Suspending function object that calls the owner's f and ignores the scope.
 */
package androidx.room

import kotlinx.coroutines.CoroutineScope

class b1_2(private val owner: o1_2) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.f()
    }
}
