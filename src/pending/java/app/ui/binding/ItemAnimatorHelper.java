/*
 * Ties a RecyclerView to adapter-change handling. It forwards change records to rv.r, keeps item
 * holders' positions in step when items are inserted, moved or changed, and starts item
 * animations. Each position method walks the children reachable through the i0_2 helper (count
 * from v(), child from u(i)), then walks the holders in the ItemRecycler's cachedHolders list, so
 * both groups stay consistent. Insert and move set rv.k0.structureChanged and call requestLayout,
 * while markRangeUpdated sets rv.o0. The animate methods mark holders non-recyclable and queue
 * work on the ItemTransitionAnimator held in rv.P.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.navigation.i0_2;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import listview.AnalyticsTracker;
import listview.ItemBounds;
import listview.ItemHolder;
import listview.ItemLayoutParams;
import listview.ItemRecycler;
import listview.ItemTransitionAnimator;

public final class ItemAnimatorHelper {

    /**
     * The only state kept; every method reads and writes fields of this RecyclerView directly.
     */
    public final RecyclerView recyclerView;

    public ItemAnimatorHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // Forwards an update operation to the layout manager according to its kind.
    public void dispatchUpdate(AnalyticsTracker analyticsTracker) {
        // Kinds 1, 2, 4 and 8 select add, remove, update and move, each passing start and count
        // unchanged. For example, kind 2 with start 5 and count 3 calls onItemsRemoved(5, 3).
        int typeBits = analyticsTracker.kind;
        RecyclerView rv = recyclerView;
        if (typeBits == 1) {
            rv.r.onItemsAdded(analyticsTracker.start, analyticsTracker.count);
            return;
        } else if (typeBits == 2) {
            rv.r.onItemsRemoved(analyticsTracker.start, analyticsTracker.count);
            return;
        } else if (typeBits == 4) {
            rv.r.onItemsUpdated(analyticsTracker.start, analyticsTracker.count);
            return;
        } else if (typeBits != 8) {
            return;
        }
        rv.r.onItemsMoved(analyticsTracker.start, analyticsTracker.count);
    }

    // Prefers a matching holder whose view is not hidden; a hidden match yields null.
    public ItemHolder findViewHolderForPosition(int position) {
        i0_2 helper = recyclerView.j;
        int visibleCount = helper.v();
        ItemHolder candidate = null;
        int i = 0;
        // Null and stale holders are skipped. A match whose itemView is in helper.d is remembered
        // but the scan continues, while a match not in that list ends the loop at once. If every
        // match is in the list, the last one found is kept and then rejected below.
        while (i < visibleCount) {
            View child = helper.u(i);
            ItemHolder holder = RecyclerView.I(child);
            if (holder != null) {
                if (!holder.isStale()) {
                    if (holder.position == position) {
                        candidate = holder;
                        if (!((ArrayList) helper.d).contains(holder.itemView)) {
                            break;
                        }
                    }
                }
            }
            i++;
        }
        if (candidate != null) {
            i0_2 childHelper = recyclerView.j;
            if (((ArrayList) childHelper.d).contains(candidate.itemView)) {
                return null;
            }
            return candidate;
        }
        return null;
    }

    public void markRangeUpdated(int startPosition, int itemCount, Object payload) {
        RecyclerView rv = recyclerView;
        i0_2 helper = rv.j;
        int visibleCount = helper.v();
        // The range is half-open, so start 3 and count 2 cover positions 3 and 4 but not 5.
        int endPosition = itemCount + startPosition;
        int i = 0;
        while (i < visibleCount) {
            View child = helper.u(i);
            ItemHolder holder = RecyclerView.I(child);
            if (holder != null && !holder.isIgnored()) {
                int pos = holder.position;
                if (pos >= startPosition && pos < endPosition) {
                    holder.addFlags(2);
                    // A null payload adds flag 1024. Once that flag is set, later non-null
                    // payloads are no longer stored for that holder.
                    if (payload == null) {
                        holder.addFlags(1024);
                    } else if ((holder.flags & 1024) == 0) {
                        if (holder.payloads == null) {
                            // The list is created on first use. readOnlyPayloads is an
                            // unmodifiable view over the same list, so later additions show
                            // through it.
                            holder.payloads = new ArrayList();
                            holder.readOnlyPayloads = Collections.unmodifiableList(holder.payloads);
                        }
                        holder.payloads.add(payload);
                    }
                    ((ItemLayoutParams) child.getLayoutParams()).pendingInvalidate = true;
                }
            }
            i++;
        }
        ItemRecycler pool = rv.e;
        ArrayList scrap = pool.cachedHolders;
        int size = scrap.size();
        // Walks from the end, so that if recycleCachedAt(idx) removes that entry, the indices
        // still to be visited are unchanged.
        for (int idx = size - 1; idx >= 0; idx = idx - 1) {
            ItemHolder holder = (ItemHolder) scrap.get(idx);
            if (holder != null) {
                int pos = holder.position;
                if (pos >= startPosition && pos < endPosition) {
                    holder.addFlags(2);
                    pool.recycleCachedAt(idx);
                }
            }
        }
        // Set even when no holder fell inside the range.
        rv.o0 = true;
    }

    /**
     * Holders at or after insertPosition shift up by itemCount. Inserting 2 items at position 4
     * moves a holder at 4 to 6 and leaves one at 3 alone. Children are offset with false and
     * cached holders with true. Ignored children are skipped.
     */
    public void offsetPositionsForInsert(int insertPosition, int itemCount) {
        RecyclerView rv = recyclerView;
        i0_2 helper = rv.j;
        int visibleCount = helper.v();
        for (int i = 0; i < visibleCount; i = i + 1) {
            View child = helper.u(i);
            ItemHolder holder = RecyclerView.I(child);
            if (holder != null && !holder.isIgnored() && holder.position >= insertPosition) {
                holder.offsetPosition(itemCount, false);
                // Set only when at least one child actually shifted, whereas n0 below is always
                // set.
                rv.k0.structureChanged = true;
            }
        }
        ItemRecycler pool = rv.e;
        ArrayList scrap = pool.cachedHolders;
        int cachedCount = scrap.size();
        for (int idx = 0; idx < cachedCount; idx = idx + 1) {
            ItemHolder holder = (ItemHolder) scrap.get(idx);
            if (holder != null && holder.position >= insertPosition) {
                holder.offsetPosition(itemCount, true);
            }
        }
        rv.requestLayout();
        rv.n0 = true;
    }

    /**
     * Moving from 2 to 5 covers positions 2 to 5: the holder at 2 gains 3 and lands on 5, while
     * the holders at 3, 4 and 5 each drop by 1. Moving from 5 to 2 does the reverse, with 5 going
     * to 2 and 2, 3 and 4 each gaining 1.
     */
    public void offsetPositionsForMove(int fromPosition, int toPosition) {
        RecyclerView rv = recyclerView;
        i0_2 helper = rv.j;
        int visibleCount = helper.v();
        int low;
        int high;
        int delta;
        if (fromPosition < toPosition) {
            low = fromPosition;
            high = toPosition;
            delta = -1;
        } else {
            low = toPosition;
            high = fromPosition;
            delta = 1;
        }
        for (int i = 0; i < visibleCount; i = i + 1) {
            View child = helper.u(i);
            ItemHolder holder = RecyclerView.I(child);
            if (holder != null) {
                int pos = holder.position;
                if (pos >= low && pos <= high) {
                    if (pos == fromPosition) {
                        holder.offsetPosition(toPosition - fromPosition, false);
                    } else {
                        holder.offsetPosition(delta, false);
                    }
                    rv.k0.structureChanged = true;
                }
            }
        }
        // Cached holders get the same shifts as the children but do not set structureChanged.
        ItemRecycler pool = rv.e;
        ArrayList scrap = pool.cachedHolders;
        int low2;
        int high2;
        int delta2;
        if (fromPosition < toPosition) {
            low2 = fromPosition;
            high2 = toPosition;
            delta2 = -1;
        } else {
            low2 = toPosition;
            high2 = fromPosition;
            delta2 = 1;
        }
        int cachedCount = scrap.size();
        for (int idx = 0; idx < cachedCount; idx = idx + 1) {
            ItemHolder holder = (ItemHolder) scrap.get(idx);
            if (holder != null) {
                int pos = holder.position;
                if (pos >= low2 && pos <= high2) {
                    if (pos == fromPosition) {
                        holder.offsetPosition(toPosition - fromPosition, false);
                    } else {
                        holder.offsetPosition(delta2, false);
                    }
                }
            }
        }
        rv.requestLayout();
        rv.n0 = true;
    }

    /**
     * If beforeBounds is null, or its top-left corner equals afterBounds', the holder is treated
     * as an appearance: it is made fully transparent and queued in pendingAdditions. Otherwise the
     * move result decides the outcome. Only left and top are compared, so a size change alone
     * counts as no move. afterBounds must be non-null whenever beforeBounds is.
     */
    public void animateAppearance(ItemHolder holder, ItemBounds beforeBounds, ItemBounds afterBounds) {
        holder.setRecyclable(false);
        RecyclerView rv = recyclerView;
        ItemTransitionAnimator animator = (ItemTransitionAnimator) rv.P;
        boolean animatorRan = false;
        if (beforeBounds == null || (beforeBounds.left == afterBounds.left && beforeBounds.top == afterBounds.top)) {
            animator.endAnimation(holder);
            holder.itemView.setAlpha(0.0f);
            animator.pendingAdditions.add(holder);
            animatorRan = true;
        } else {
            animatorRan = animator.animateMove(holder, beforeBounds.left, beforeBounds.top, afterBounds.left, afterBounds.top);
        }
        // rv.S() runs only when the queued addition or animateMove reported true.
        if (animatorRan) {
            rv.S();
        }
    }

    /**
     * beforeBounds must be non-null. If afterBounds is null, the target is the view's current left
     * and top. A stale holder, or one with an unchanged corner, goes to pendingUnmoved. Otherwise
     * the view is first laid out at the target with its size kept, then handed to animateMove from
     * the old corner: before (0,100) and after (0,300) lays the view out at top 300 and calls
     * animateMove(0,100,0,300).
     */
    public void animatePersistence(ItemHolder holder, ItemBounds beforeBounds, ItemBounds afterBounds) {
        RecyclerView rv = recyclerView;
        rv.e.unscrap(holder);
        rv.e(holder);
        holder.setRecyclable(false);
        ItemTransitionAnimator animator = (ItemTransitionAnimator) rv.P;
        int fromLeft = beforeBounds.left;
        int fromTop = beforeBounds.top;
        View view = holder.itemView;
        int toLeft = (afterBounds != null) ? afterBounds.left : view.getLeft();
        int toTop = (afterBounds != null) ? afterBounds.top : view.getTop();
        boolean animatorRan = false;
        if (holder.isStale() || (fromLeft == toLeft && fromTop == toTop)) {
            animator.endAnimation(holder);
            animator.pendingUnmoved.add(holder);
            animatorRan = true;
        } else {
            view.layout(toLeft, toTop, toLeft + view.getWidth(), toTop + view.getHeight());
            animatorRan = animator.animateMove(holder, fromLeft, fromTop, toLeft, toTop);
        }
        if (animatorRan) {
            rv.S();
        }
    }

    /**
     * When the child at childIndex is null, rv.n and clearAnimation are skipped, but removeViewAt
     * is still called with the same index.
     */
    public void detachView(int childIndex) {
        RecyclerView rv = recyclerView;
        View child = rv.getChildAt(childIndex);
        if (child != null) {
            rv.n(child);
            child.clearAnimation();
        }
        rv.removeViewAt(childIndex);
    }

    /**
     * Only recyclerView is kept; the other widgets are accepted and ignored.
     */
    public ItemAnimatorHelper(LinearLayout linearLayout, EditText editText, ImageView imageView, RecyclerView recyclerView, TextView textView) {
        this.recyclerView = recyclerView;
    }
}
