/*
 * Queues submitted tasks and hands them one at a time to a wrapped executor. execute wraps each
 * command together with this instance, appends it under the lock e, and calls a only when i shows
 * no task in flight. a polls the queue head, records it in i and passes it to the delegate; an
 * empty queue clears i, so the next execute starts dispatch again. The mode c, fixed by whichever
 * constructor ran, only picks the queue call and the static type used for the delegate.
 */
package androidx.room;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class w0_2 implements Executor {
    // 0: tasks run on any executor, 1: tasks run on a g.n_2 executor
    public final int c;
    public final Executor j;
    public final ArrayDeque<Runnable> h;
    /**
     * Task last handed to the delegate; null means nothing is in flight and the next execute must
     * start dispatch itself.
     */
    public Runnable i;
    /**
     * Lock for h and i; every read and write of them in this class happens while holding it.
     */
    public final Object e;

    public w0_2(Executor delegate) {
        this.c = 0;
        this.j = delegate;
        this.h = new ArrayDeque<>();
        this.e = new Object();
    }

    // Hands the next queued task, if any, to the delegate executor.
    public final void a() {
        switch (this.c) {
            case 0:
                synchronized (this.e) {
                    Runnable poll = this.h.poll();
                    // Stored even when null, so draining the queue reopens dispatch for later
                    // submissions.
                    this.i = poll;
                    if (poll != null) {
                        this.j.execute(poll);
                    }
                }
                return;
            default:
                synchronized (this.e) {
                    Runnable poll = this.h.poll();
                    this.i = poll;
                    if (poll != null) {
                        ((g.n_2) this.j).execute(poll);
                    }
                }
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        switch (this.c) {
            case 0:
                synchronized (this.e) {
                    this.h.offer(new androidx.activity.t_2(1, command, this));
                    // Checked under the same lock as the enqueue, so two concurrent callers cannot
                    // both start a dispatch; a locks e again, which Java allows because monitors
                    // are reentrant.
                    if (this.i == null) {
                        a();
                    }
                }
                return;
            default:
                synchronized (this.e) {
                    this.h.add(new androidx.activity.t_2(7, this, command));
                    if (this.i == null) {
                        a();
                    }
                }
                return;
        }
    }

    public w0_2(g.n_2 executor) {
        this.c = 1;
        this.e = new Object();
        this.h = new ArrayDeque<>();
        this.j = executor;
    }
}
