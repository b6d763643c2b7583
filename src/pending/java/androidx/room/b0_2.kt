/*
 * Zero-filled IntArray state flow; a collects it into d1 without returning.
 */
package androidx.room

import kotlinx.coroutines.flow.MutableStateFlow

class b0_2(size: Int) {
    val a_5: MutableStateFlow<IntArray> = MutableStateFlow(IntArray(size))

    suspend fun a(collector: d1): Nothing = a_5.collect(collector)
}
