/*
 * Runs one of four deferred actions selected by kind c, using target e, an integer position h and
 * an extra object i. Kinds 0 and 1 deliver activity results into a result registry. Kind 2
 * smooth-scrolls a fragment's RecyclerView to a card, and any other kind forwards the position and
 * the extra to a host's listener.
 */
package androidx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnelix.app.ui.recordingresult.CarouselSmoothScroller;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;

import app.text.MultiTypeHolder;

import java.io.Serializable;

import recycler.LayoutManagerBase;
import results.CallbackEntry;
import results.ResultCallback;
import results.ResultRegistry;
import viewholders.ViewHolderHost;

public final class o implements Runnable {
    public final int c;
    public final Object e;
    public final int h;
    public final Object i;

    /**
     * General constructor taking target, position, kind and then extra; note that the kind is
     * passed third.
     */
    public o(Object target, int position, int kind, Object extra) {
        this.c = kind;
        this.e = target;
        this.h = position;
        this.i = extra;
    }

    /**
     * Fixes kind 2 and stores the RecyclerView as the extra object.
     */
    public o(RecordingResultFragment fragment, RecyclerView rv, int position) {
        this.c = 2;
        this.e = fragment;
        this.i = rv;
        this.h = position;
    }

    @Override
    public final void run() {
        LinearLayoutManager linearLayoutManager = null;
        switch (this.c) {
            case 0:
                ResultRegistry registry = (p_2) this.e;
                MultiTypeHolder multiTypeHolder = (MultiTypeHolder) this.i;
                Serializable serializable = (Serializable) multiTypeHolder.target;
                // h serves as the request code that maps to a registry key; without a key the
                // result is dropped.
                String key = (String) registry.keys.get(this.h);
                if (key != null) {
                    CallbackEntry callbackEntry = (CallbackEntry) registry.entries.get(key);
                    // With no live callback the result is parked in storedResults. With a
                    // callback, the result is delivered only if the key was still pending, and
                    // removing the key there limits delivery to once per pending entry.
                    if ((callbackEntry != null ? callbackEntry.callback : null) == null) {
                        registry.pendingResults.remove(key);
                        registry.storedResults.put(key, serializable);
                    } else {
                        ResultCallback callback = callbackEntry.callback;
                        if (registry.pendingCallbacks.remove(key)) {
                            callback.onActivityResult(serializable);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ((p_2) this.e).dispatchRequest(this.h, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.i));
                return;
            case 2:
                RecordingResultFragment fragment = (RecordingResultFragment) this.e;
                RecyclerView recyclerView = (RecyclerView) this.i;
                if (fragment.isAdded()) {
                    int cardPos = this.h;
                    // The position must index an existing transcript item: with 5 items, only
                    // positions 0 to 4 scroll. A detached fragment or any other layout manager
                    // also skips the scroll.
                    if (cardPos >= 0 && cardPos < fragment.transcriptAdapter.items.size()) {
                        LayoutManagerBase layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            linearLayoutManager = (LinearLayoutManager) layoutManager;
                        }
                        if (linearLayoutManager != null) {
                            Context context = recyclerView.getContext();
                            // The scroller's target position is set before C0 receives it.
                            CarouselSmoothScroller smoothScroller = new CarouselSmoothScroller(context, 0);
                            smoothScroller.targetPosition = cardPos;
                            linearLayoutManager.C0(smoothScroller);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ((ViewHolderHost) this.e).listener.dispatch(this.h, this.i);
                return;
        }
    }
}
