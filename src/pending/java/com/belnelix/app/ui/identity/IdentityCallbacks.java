package com.belnelix.app.ui.identity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.i0_2;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import com.belnelix.app.logging.AppLogger;
import app.ui.binding.PlayerLayoutBinding;
import builder.PayloadBuilder;
import app.comments.CommentCoordinator;
import guard.GuardedWork;
import io.sentry.IScope;
import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.android.core.AnrV2Integration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.cache.AndroidEnvelopeCache;
import io.sentry.android.core.internal.gestures.SentryGestureListener;
import io.sentry.protocol.SentryId;
import io.sentry.util.HintUtils;
import io.sentry.util.LazyEvaluator;
import com.belnelix.app.logging.LogCategory;
import metrics.DropReason;
import priority.EventPriority;
import signal.CancelCallback;
import store.EventMetadata;
import store.EventStore;
import store.StoreConfig;
import store.StoreFunction;
import store.StoredEvent;
import transition.TransitionBase;
import transport.EventContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One object serves several callback interfaces. Methods that switch on kind use it to choose a
 * branch, and target and argument are cast to whatever that branch expects, so a wrong pairing
 * throws ClassCastException.
 */
public final class IdentityCallbacks implements OnCompleteListener, CancelCallback, HintUtils.SentryConsumer, Scope.IWithTransaction, ScopeCallback, LazyEvaluator.Evaluator, GuardedWork, StoreFunction {
    public final int kind;
    public final Object target;
    public final Object argument;

    public IdentityCallbacks(int i8, Object obj, Object obj2) {
        this.kind = i8;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public void accept(Object obj) {
        AndroidEnvelopeCache.j((AndroidEnvelopeCache) this.target, (SentryAndroidOptions) this.argument, (AnrV2Integration.AnrV2Hint) obj);
    }

    @Override
    public final Object apply(Object obj) {
        // Loads up to loadBatchSize events for the context's own priority first, then tops the
        // batch up from the other priorities in enum order.
        EventStore eventStore = (EventStore) this.target;
        EventContext eventContext = (EventContext) this.argument;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        StoreConfig storeConfig = eventStore.config;
        ArrayList events = eventStore.loadEvents(database, eventContext, storeConfig.loadBatchSize);
        // Fill the remaining batch with events of the other priorities
        for (EventPriority eventPriority : EventPriority.values()) {
            if (eventPriority != eventContext.priority) {
                // For example, a batch size of 100 with 60 events already loaded leaves 40 for the
                // next priority. The loop stops once nothing remains.
                int remaining = storeConfig.loadBatchSize - events.size();
                if (remaining <= 0) {
                    break;
                }
                // The top-up context keeps the backend name and extras of the original context;
                // only the priority differs.
                i0_2 contextBuilder = EventContext.builder();
                contextBuilder.H(eventContext.backendName);
                if (eventPriority == null) {
                    okhttp3.a_2.z("Null priority");
                    return null;
                }
                contextBuilder.d = eventPriority;
                contextBuilder.b = eventContext.extras;
                events.addAll(eventStore.loadEvents(database, contextBuilder.i(), remaining));
            }
        }
        HashMap metadataById = new HashMap();
        // Builds a clause like "event_id IN (3,7,9)" from the loaded ids, which are numbers and
        // are appended as they are.
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i8 = 0; i8 < events.size(); i8++) {
            sb.append(((StoredEvent) events.get(i8)).id);
            if (i8 < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null);
        try {
            // Groups the metadata rows by event id, creating each set on the first row for that
            // id.
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                Set set = (Set) metadataById.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    metadataById.put(eventId, set);
                }
                set.add(new EventMetadata(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            query.close();
        }
        // Attach the loaded metadata to each event
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            long eventId = storedEvent.id;
            if (metadataById.containsKey(eventId)) {
                PayloadBuilder payloadBuilder = storedEvent.payload.toBuilder();
                for (EventMetadata metadata : (Set<EventMetadata>) metadataById.get(eventId)) {
                    payloadBuilder.addMetadata(metadata.name, metadata.value);
                }
                listIterator.set(new StoredEvent(eventId, storedEvent.context, payloadBuilder.build()));
            }
        }
        return events;
    }

    @Override
    public final Object evaluate() {
        // Kind 7 treats the argument as a UUID; every other kind treats it as a String.
        switch (this.kind) {
            case 7:
                return SentryId.a((SentryId) this.target, (UUID) this.argument);
            default:
                return SentryId.c((SentryId) this.target, (String) this.argument);
        }
    }

    @Override
    public final Object execute() {
        int i8 = this.kind;
        Object obj = this.target;
        Object obj2 = this.argument;
        switch (i8) {
            // Deletes events by id. An empty iterable skips the statement entirely, so no empty IN
            // list is ever built.
            case 10:
                PlayerLayoutBinding playerLayoutBinding = (PlayerLayoutBinding) obj;
                Iterable iterable = (Iterable) obj2;
                EventStore eventStore = (EventStore) playerLayoutBinding.eventStore;
                eventStore.getClass();
                if (iterable.iterator().hasNext()) {
                    String concat = "DELETE FROM events WHERE _id in ".concat(EventStore.toInClause(iterable));
                    eventStore.getDatabase().compileStatement(concat).execute();
                    return null;
                }
                return null;
            // Each entry maps a key to a dropped count, which is widened from Integer to long and
            // recorded under one drop reason.
            default:
                PlayerLayoutBinding binding = (PlayerLayoutBinding) obj;
                HashMap hashMap = (HashMap) obj2;
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    EventStore metricsStore = (EventStore) binding.metricsStore;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    metricsStore.recordDroppedEvents(count, DropReason.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    /**
     * The transition is cancelled before the runnable in argument runs.
     */
    @Override
    public final void onCancel() {
        ((TransitionBase) this.target).cancel();
        ((androidx.fragment.app.f_2) this.argument).run();
    }

    @Override
    public final void onComplete(Task task) {
        int i8 = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        // Kinds 0 to 2 run after the Google sign-out task ends. They launch the sign-in intent
        // from the fragment in target whether or not sign-out succeeded.
        switch (i8) {
            case 0:
                ((BindGoogleBottomSheetFragment) obj2).signInLauncher.a(((GoogleSignInClient) obj).getSignInIntent());
                return;
            case 1:
                EmailVerifyCodeFragment.Companion companion = EmailVerifyCodeFragment.Companion;
                ((EmailVerifyCodeFragment) obj2).signInLauncher.a(((GoogleSignInClient) obj).getSignInIntent());
                return;
            case 2:
                ((IdentityVerifyFragment) obj2).signInLauncher.a(((GoogleSignInClient) obj).getSignInIntent());
                return;
            // Here target is the review manager and argument the activity. A failed request only
            // writes a log line and never launches the flow.
            default:
                ReviewManager reviewManager = (ReviewManager) obj2;
                FragmentActivity fragmentActivity = (FragmentActivity) obj;
                int stableFlags = CommentCoordinator.stableFlags;
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    Task<Void> launchReviewFlow = reviewManager.launchReviewFlow(fragmentActivity, reviewInfo);
                    launchReviewFlow.addOnCompleteListener(new com.google.gson.reflect.a_2(24));
                    launchReviewFlow.addOnFailureListener(new com.google.gson.reflect.a_2(25));
                    return;
                }
                Exception exception = task.getException();
                // The task may carry no exception, in which case the message part is logged as
                // null.
                AppLogger.log("\u8bf7\u6c42 Review Flow \u5931\u8d25: " + (exception != null ? exception.getMessage() : null), LogCategory.UI, "InAppReviewManager", null);
                return;
        }
    }

    @Override
    public final void run(IScope iScope) {
        SentryGestureListener.a(iScope, (ITransaction) this.argument, (SentryGestureListener) this.target);
    }

    @Override
    public final void accept(ITransaction iTransaction) {
        SentryGestureListener.d((IScope) this.argument, iTransaction, (SentryGestureListener) this.target);
    }
}
