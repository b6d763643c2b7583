/*
 * Packs many unrelated deferred actions into one Runnable. The kind code chosen at construction
 * picks a switch branch, and that branch casts the stored target to the type it expects before
 * acting on it. Branches cover clearing a one-shot pending runnable, dispatching pause and stop
 * events, a locked font fetch that reports to a callback, reflective or plain activity recreation,
 * showing the soft keyboard, and many single-call delegations. No state is shared between
 * instances: each run reads only its two final fields and the target's own state. Pairing a kind
 * with a target of the wrong type fails with a ClassCastException when run is called.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.belnelix.app.MetadataRepository;
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.ClockFaceView;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.firebase.installations.FirebaseInstallations;

import drag.DragHelper;
import dropdown.DropdownCallback;
import dropdown.DropdownController;
import executors.TaskExecutor;
import fontfetch.FontFetchResult;
import fontload.FontFetchTask;

import io.sentry.android.replay.ReplayIntegration;
import io.sentry.android.replay.RootViewsSpy;
import io.sentry.android.replay.WindowRecorder;
import io.sentry.android.replay.capture.BufferCaptureStrategy;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import loaders.ConnectivityUtils;
import pickers.TimePresenter;
import recreation.ActivityLifecycleObserver;
import recreation.ActivityRecreateHelper;
import services.ServiceStarter;
import shared.AppLogger;
import shared.ResultKt;
import sheets.SideSheetHider;
import tasks.KindedRunnable;
import typefaces.InvalidationClient;

public final class m_2 implements Runnable {
    /**
     * Branch selector. Values 0 to 18 have their own case, and every other value falls to the
     * default ClockFaceView branch.
     */
    public final int c;
    /**
     * Object the selected branch acts on. Its required type depends on c, and the cast happens
     * only when run is called, not at construction.
     */
    public final Object e;

    /**
     * Takes the target first and the kind second, the reverse of the field declaration order.
     */
    public m_2(Object target, int i) {
        this.c = i;
        this.e = target;
    }

    @Override
    public final void run() {
        int kind = this.c;
        // Only the activity recreation branch reads this flag, and there it stays true solely on
        // API 26 or 27.
        boolean invokeRelaunch = true;
        switch (kind) {
            case 0:
                n_2 viewModelCImpl = (n_2) this.e;
                // Clearing e after running makes the pending runnable fire at most once; a second
                // run finds null and does nothing.
                Runnable runnable = viewModelCImpl.e;
                if (runnable != null) {
                    runnable.run();
                    viewModelCImpl.e = null;
                    return;
                }
                return;
            case 1:
                w.a((w) this.e);
                return;
            case 2:
                ProcessLifecycleOwner processOwner = (ProcessLifecycleOwner) this.e;
                androidx.lifecycle.y_2 lifecycleRegistry = processOwner.k;
                // ON_PAUSE is sent when e is 0 and sets h, so a later run can still send ON_STOP
                // even if e is then nonzero. Example: e=0, c=0 sends both events; e=1, c=0 with h
                // already set sends only ON_STOP.
                if (processOwner.e == 0) {
                    processOwner.h = true;
                    lifecycleRegistry.c(androidx.lifecycle.n_2.ON_PAUSE);
                }
                if (processOwner.c == 0 && processOwner.h) {
                    lifecycleRegistry.c(androidx.lifecycle.n_2.ON_STOP);
                    processOwner.i = true;
                    return;
                }
                return;
            case 3:
                FirebaseInstallations.d((FirebaseInstallations) this.e);
                return;
            case 4:
                FontFetchTask fontFetchTask = (FontFetchTask) this.e;
                // Checking the callback under the lock skips the whole fetch when no callback is
                // set.
                synchronized (fontFetchTask.lock) {
                    if (fontFetchTask.callback == null) {
                        return;
                    }
                }
                try {
                    FontFetchResult fetchFonts = fontFetchTask.fetchFonts();
                    int resultCode = fetchFonts.resultCode;
                    if (resultCode == 2) {
                        synchronized (fontFetchTask.lock) {
                        }
                    }
                    // Any nonzero result code becomes an exception, which the outer catch turns
                    // into an onFailed call instead of letting it propagate.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataRepository metadataRepo = null;
                    try {
                        // Each trace section is closed in a finally block, so the sections unwind
                        // in order even when typeface or metadata creation throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontFetchTask.context;
                        FontFetchResult[] fontFetchResultArr = {fetchFonts};
                        ResultKt.traceBegin("TypefaceCompat.createFromFontInfo");
                        Typeface typeface = null;
                        try {
                            typeface = InvalidationClient.typefaceCompat.createFromFontInfo(context, fontFetchResultArr, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer readFontBuffer = ConnectivityUtils.readFontBuffer(fontFetchTask.context, fetchFonts.uri);
                        // Both the mapped font buffer and the typeface are required; a null in
                        // either one fails the load.
                        if (readFontBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadataRepo = new MetadataRepository(typeface, AppLogger.parseMetadata(readFontBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock and null-checked, because the lock
                    // is not held while the fetch and parsing run.
                    synchronized (fontFetchTask.lock) {
                        ConnectivityUtils connectivityUtils = fontFetchTask.callback;
                        if (connectivityUtils != null) {
                            connectivityUtils.onLoaded(metadataRepo);
                        }
                    }
                    // finish runs on both the success and the failure path, after the callback has
                    // been given the outcome.
                    fontFetchTask.finish();
                    return;
                } catch (Throwable error) {
                    synchronized (fontFetchTask.lock) {
                        ConnectivityUtils connectivityUtils2 = fontFetchTask.callback;
                        if (connectivityUtils2 != null) {
                            connectivityUtils2.onFailed(error);
                        }
                    }
                    fontFetchTask.finish();
                    return;
                }
            case 5:
                ((CarouselLayoutManager) this.e).p0();
                return;
            case 6:
                ReplayIntegration.c((ReplayIntegration) this.e);
                return;
            case 7:
                ((RootViewsSpy.Companion) null).a((RootViewsSpy) this.e);
                return;
            case 8:
                WindowRecorder.a((WindowRecorder) this.e);
                return;
            case 9:
                BufferCaptureStrategy.d((File) this.e);
                return;
            case 10:
                Activity activity = (Activity) this.e;
                // A finishing activity is left alone and nothing is recreated.
                if (!activity.isFinishing()) {
                    Handler handler = ActivityRecreateHelper.handler;
                    Method method = ActivityRecreateHelper.method;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 on, the plain recreate is always used.
                    if (sdkInt >= 28) {
                        activity.recreate();
                        return;
                    }
                    // On API 26 or 27 the reflective relaunch needs method; without it the plain
                    // recreate is used.
                    if ((sdkInt == 26 || sdkInt == 27) && method == null) {
                        activity.recreate();
                        return;
                    }
                    // With neither field available the reflective route is not attempted, so the
                    // plain recreate is used.
                    if (ActivityRecreateHelper.primaryField == null && ActivityRecreateHelper.secondaryField == null) {
                        activity.recreate();
                        return;
                    }
                    // Relaunch while an observer is registered; any failure falls back to a plain recreate.
                    try {
                        // If the token or the activity thread is missing, control drops out to the
                        // plain recreate after the catch.
                        Object token = ActivityRecreateHelper.tokenMap.get(activity);
                        if (token != null) {
                            Object activityThread = ActivityRecreateHelper.threadMap.get(activity);
                            if (activityThread != null) {
                                Application application = activity.getApplication();
                                ActivityLifecycleObserver activityLifecycleObserver = new ActivityLifecycleObserver(activity);
                                // The observer is registered before the relaunch, and the kind-2
                                // task is posted with the token. A kind-3 task receiving the
                                // application and observer is posted afterwards on both the
                                // success and the failure path.
                                application.registerActivityLifecycleCallbacks(activityLifecycleObserver);
                                handler.post(new KindedRunnable(2, activityLifecycleObserver, token));
                                try {
                                    // Example: on API 27 invokeRelaunch stays true and method is
                                    // invoked with the token plus eight fixed arguments. On API 25
                                    // it becomes false, and recreate is called while the observer
                                    // is registered.
                                    if (sdkInt != 26 && sdkInt != 27) {
                                        invokeRelaunch = false;
                                    }
                                    if (invokeRelaunch) {
                                        Integer zeroValue = 0;
                                        Boolean falseValue = Boolean.FALSE;
                                        method.invoke(activityThread, new Object[]{token, null, null, zeroValue, falseValue, null, null, falseValue, falseValue});
                                    } else {
                                        activity.recreate();
                                    }
                                } catch (Throwable relaunchError) {
                                    handler.post(new KindedRunnable(3, application, activityLifecycleObserver));
                                    // The rethrown error is caught by the outer catch, which falls
                                    // through to a plain recreate, so a failed relaunch still
                                    // recreates the activity.
                                    throw relaunchError;
                                }
                                handler.post(new KindedRunnable(3, application, activityLifecycleObserver));
                                return;
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    activity.recreate();
                    return;
                } else {
                    return;
                }
            case 11:
                View view = (View) this.e;
                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                ServiceStarter.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                return;
            case 12:
                MetadataRepository repository = (MetadataRepository) this.e;
                ((TaskExecutor) repository.target).post(new coil.b_2(repository, 21));
                return;
            case 13:
                SideSheetHider hider = (SideSheetHider) this.e;
                // The scheduled flag is cleared before either outcome. While the drag helper is
                // settling, hide is called again for the child; otherwise w(child) runs only when
                // h equals 2.
                hider.scheduled = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) hider.sideSheet;
                DragHelper dragHelper = sideSheetBehavior.i;
                if (dragHelper == null || !dragHelper.isSettling()) {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.w(hider.child);
                        return;
                    }
                    return;
                }
                hider.hide(hider.child);
                return;
            case 14:
                GeodeMarkdownEditText geodeMarkdownEditText = (GeodeMarkdownEditText) this.e;
                geodeMarkdownEditText.applyFormat(null);
                return;
            case 15:
                ((DropdownCallback) this.e).showDropdown(true);
                return;
            case 16:
                DropdownController controller = (DropdownController) this.e;
                // The popup's current showing state is applied to the controller and also stored
                // in wasPopupShowing.
                boolean isPopupShowing = controller.dropdown.isPopupShowing();
                controller.setDropdownVisible(isPopupShowing);
                controller.wasPopupShowing = isPopupShowing;
                return;
            case 17:
                ((TextInputLayout) this.e).i.requestLayout();
                return;
            case 18:
                // Only a TimePresenter held in n is refreshed; any other value, including null, is
                // ignored.
                Object presenter = ((MaterialTimePicker) this.e).n;
                if (presenter instanceof TimePresenter) {
                    ((TimePresenter) presenter).refresh();
                    return;
                }
                return;
            // Covers kind 19 and any other unlisted value, including negative ones.
            default:
                ((ClockFaceView) this.e).p();
                return;
        }
    }
}
