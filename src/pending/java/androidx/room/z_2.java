/*
 * Counts observers per table id and records in d whether any count crossed between zero and one. a
 * increments and b decrements the count of each listed id under one shared lock. Each returns true
 * if at least one table gained its first observer or lost its last one.
 */
package androidx.room;

import java.util.concurrent.locks.ReentrantLock;

public final class z_2 {
    // Number of observers per table.
    public final long[] b;
    public boolean d;
    public final boolean[] c;
    public final ReentrantLock a = new ReentrantLock();

    public z_2(int tableCount) {
        this.b = new long[tableCount];
        this.c = new boolean[tableCount];
    }

    // Returns true when any of the tables gets its first observer.
    public final boolean a(int[] tableIds) {
        ReentrantLock reentrantLock = this.a;
        reentrantLock.lock();
        try {
            // An id outside 0 to tableCount-1 throws after earlier ids are already counted; the
            // finally block still releases the lock.
            int length = tableIds.length;
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                // Post-increment yields the old count, so 0 marks a first observer; a repeated id
                // counts twice, e.g. [3,3] takes table 3 from 0 to 2 and returns true.
                long previousCount = this.b[tableIds[i]]++;
                if (previousCount == 0) {
                    changed = true;
                    this.d = true;
                }
            }
            return changed;
        } finally {
            reentrantLock.unlock();
        }
    }

    // Returns true when any of the tables loses its last observer.
    public final boolean b(int[] tableIds) {
        ReentrantLock reentrantLock = this.a;
        reentrantLock.lock();
        try {
            int length = tableIds.length;
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                long previousCount = this.b[tableIds[i]]--;
                // An old count of 1 means the table now has no observers; counts are not floored
                // at zero.
                if (previousCount == 1) {
                    changed = true;
                    this.d = true;
                }
            }
            return changed;
        } finally {
            reentrantLock.unlock();
        }
    }
}
