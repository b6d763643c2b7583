package com.belnelix.app.ui.recordingresult;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 expects a RecordingResultFragment as its target and reacts only to scroll state changes.
 * Kind 1 expects a u1.q_2 and reacts only to scroll offsets.
 */
public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public RecyclerScrollListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 0:
                // State 1 is SCROLL_STATE_DRAGGING, so only a user drag turns off auto-scroll;
                // settling and programmatic scrolls leave it on.
                if (newState == 1) {
                    RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                    ((RecordingResultFragment) this.target).getAudioPlayer().disableAutoScroll();
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 1:
                u1.q_2 fastScroller = (u1.q_2) this.target;
                RecyclerView scrollerView = fastScroller.s;
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int minimumRange = fastScroller.a;
                int computeVerticalScrollRange = scrollerView.computeVerticalScrollRange();
                int height = fastScroller.r;
                // A vertical bar is needed only when the content overflows the view and the view
                // is at least fastScroller.a tall.
                fastScroller.t = computeVerticalScrollRange - height > 0 && height >= minimumRange;
                int computeHorizontalScrollRange = scrollerView.computeHorizontalScrollRange();
                int width = fastScroller.q;
                boolean needHorizontal = computeHorizontalScrollRange - width > 0 && width >= minimumRange;
                fastScroller.u = needHorizontal;
                boolean needVertical = fastScroller.t;
                if (!needVertical && !needHorizontal) {
                    if (fastScroller.v != 0) {
                        fastScroller.i(0);
                        break;
                    }
                } else {
                    if (needVertical) {
                        float heightF = height;
                        // The thumb centre and length scale with the ratio of view size to content
                        // range. For example, height 1000, range 4000 and offset 1000 give centre
                        // (500+1000)*1000/4000 = 375 and length 1000*1000/4000 = 250.
                        fastScroller.l = (int) (((heightF / 2.0f) + computeVerticalScrollOffset) * heightF / computeVerticalScrollRange);
                        fastScroller.k = Math.min(height, (height * height) / computeVerticalScrollRange);
                    }
                    if (fastScroller.u) {
                        float widthF = width;
                        fastScroller.o = (int) (((widthF / 2.0f) + computeHorizontalScrollOffset) * widthF / computeHorizontalScrollRange);
                        fastScroller.n = Math.min(width, (width * width) / computeHorizontalScrollRange);
                    }
                    // States other than 0 and 1 are left unchanged.
                    int state = fastScroller.v;
                    if (state == 0 || state == 1) {
                        fastScroller.i(1);
                        break;
                    }
                }
                break;
        }
    }
}
