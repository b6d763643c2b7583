/*
 * Runnable that passes a stored position to the RecyclerView's d0 when it runs, for example after
 * a post.
 */
package app.markdown;

import androidx.recyclerview.widget.RecyclerView;

import com.belnelix.app.ui.widget.markdown.GeodeMarkdownToolbar;

public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final RecyclerView recyclerView;
    public final int position;

    /**
     * The argument order is position, then kind, which is the reverse of the field order.
     */
    public ScrollRunnable(RecyclerView recyclerView2, int i10, int i11) {
        kind = i11;
        this.recyclerView = recyclerView2;
        this.position = i10;
    }

    @Override
    public final void run() {
        int i10 = kind;
        int i11 = position;
        RecyclerView recyclerView2 = recyclerView;
        // Both branches pass the same position to d0, so kind does not change what run does.
        switch (i10) {
            case 0:
                int i12 = GeodeMarkdownToolbar.DEFAULT_INDEX;
                recyclerView2.d0(i11);
                return;
            default:
                int i13 = GeodeMarkdownToolbar.DEFAULT_INDEX;
                recyclerView2.d0(i11);
                return;
        }
    }
}
