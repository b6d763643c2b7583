package androidx.room

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Compares each incoming version snapshot with the previous one and emits the
 * names of the tables whose version changed.
 */
class d1(
    val c: Ref.ObjectRef<IntArray?>,
    val e: Boolean,
    val h: FlowCollector<Set<String>>,
    val i: Array<String>,
    val j: IntArray
) : FlowCollector<IntArray> {

    suspend fun a(versions: IntArray) {
        // With no previous snapshot there is nothing to compare against.
        if (c.element == null) {
            // First snapshot: all tables are reported only when asked to.
            if (e) {
                h.emit(i.toSet())
            }
        } else {
            val changed = ArrayList<String>()
            i.forEachIndexed { index, table ->
                val tableId = j[index]
                // Versions are indexed by the table id from j, not by position in i, so i and j
                // must have equal length and pair up.
                if (checkNotNull(c.element)[tableId] != versions[tableId]) {
                    changed.add(table)
                }
            }
            // Nothing is emitted when no version differs, e.g. previous [3,5], now [3,6],
            // i=["a","b"], j=[0,1] emits only {"b"}.
            if (changed.isNotEmpty()) {
                h.emit(changed.toSet())
            }
        }
        // Stored only after emitting, so a failing emit keeps the older snapshot for the next
        // comparison.
        c.element = versions
    }

    override suspend fun emit(value: IntArray) = a(value)
}
