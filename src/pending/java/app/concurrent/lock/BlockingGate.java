package app.concurrent.lock;

import androidx.activity.k0_2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>Counts work items that are let through while the gate is open.</p>
 */
public final class BlockingGate {
    /**
     * <p>Callback supplied at construction.</p>
     */
    public final k0_2 callback;
    
    /**
     * <p>Number of work items currently let through.</p>
     */
    public final AtomicInteger count;
    
    /**
     * <p>Whether the gate refuses new work items.</p>
     */
    public final AtomicBoolean blocked;
    
    /**
     * <p>Creates a new open BlockingGate.</p>
     *
     * @param callback The callback to keep.
     */
    public BlockingGate(k0_2 callback) {
        this.callback = callback;
        this.count = new AtomicInteger(0);
        this.blocked = new AtomicBoolean(false);
    }
    
    /**
     * <p>Lets a work item through if the gate is not blocked.</p>
     * <p>Each successful call should be matched by a call to {@link #unblock2()}.</p>
     *
     * @return Whether the work item was let through.
     */
    public final boolean tryBlock() {
        // The flag check and the increment happen as one step under this object's lock, so no item
        // is counted after the gate is seen as blocked.
        synchronized (this) {
            if (!blocked.get()) {
                this.count.incrementAndGet();
                return true;
            }
            
            return false;
        }
    }
    
    /**
     * <p>Marks a work item let through by {@link #tryBlock()} as completed.</p>
     *
     * @throws IllegalStateException if called more often than work items were let through.
     */
    public final void unblock2() {
        synchronized (this) {
            // The count is decremented before the check, so an unbalanced call leaves it negative
            // when the exception is thrown.
            if (this.count.decrementAndGet() < 0) {
                throw new IllegalStateException("Unbalanced call to unblock() detected.");
            }
        }
    }
}
