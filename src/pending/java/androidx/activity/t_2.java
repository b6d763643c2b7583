/*
 * Runs one of many deferred actions chosen by kind c, each applied to target e with argument h
 * cast to the types that kind needs. Kinds 1 and 7 run a command and then always call the
 * executor's a method. The other kinds animate a panel in, scroll to a matched line, show the
 * keyboard, record the visible window height, show a transfer-result toast, set a typeface or
 * finish a job. The rest forward the pair to a static helper on the target's class. Instances
 * share no state, and each run acts once.
 */
package androidx.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.i0_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.w0_2;

import com.belnelix.app.data.model.TransferResult;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;
import com.belnelix.app.ui.recordingresult.SummaryTranslationLineMatch;
import com.belnelix.app.ui.transfer.ShareToPcFragment;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import fonts.FontHolder;

import io.sentry.Breadcrumb;
import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector;
import io.sentry.android.ndk.NdkScopeObserver;
import io.sentry.android.replay.ScreenshotRecorder;
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode;
import io.sentry.cache.PersistingScopeObserver;
import io.sentry.protocol.Contexts;
import io.sentry.protocol.Request;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.User;

public final class t_2 implements Runnable {
    public final int c;
    public final Object e;
    public final Object h;

    /**
     * Unlike m_2, the kind comes first here, followed by the target and the argument.
     */
    public t_2(int kind, Object target, Object argument) {
        this.c = kind;
        this.e = target;
        this.h = argument;
    }

    @Override
    public final void run() {
        InputMethodManager imm;
        switch (this.c) {
            case 0:
                // Hands the activity and the l0_2 argument to the activity's
                // _access$addObserverForBackInvoker.
                ComponentActivity._access$addObserverForBackInvoker((ComponentActivity) this.e, (l0_2) this.h);
                return;
            case 1:
                Runnable command = (Runnable) this.e;
                w0_2 executor = (w0_2) this.h;
                // a runs in finally, so it is called even when the command throws, and that
                // exception still propagates.
                try {
                    command.run();
                    return;
                } finally {
                    executor.a();
                }
            case 2:
                ConstraintLayout container = (ConstraintLayout) this.e;
                View overlay = (View) this.h;
                // The panel slides from its full height back to 0 while the overlay background
                // animates from 0 to a fixed ARGB value. Both animations last 300 ms and start
                // together.
                ObjectAnimator slideUp = ObjectAnimator.ofFloat(container, "translationY", new float[]{(float) container.getHeight(), 0.0f});
                slideUp.setDuration(300L);
                ObjectAnimator fadeIn = ObjectAnimator.ofArgb(overlay, "backgroundColor", new int[]{0, 1711276032});
                fadeIn.setDuration(300L);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(slideUp, fadeIn);
                animatorSet.start();
                return;
            case 3:
                i0_2 holder = (i0_2) this.e;
                SummaryTranslationLineMatch lineMatch = (SummaryTranslationLineMatch) this.h;
                ((RecyclerView) holder.c).d0(lineMatch.adapterPosition);
                return;
            case 4:
                RecordingResultFragment fragment = (RecordingResultFragment) this.e;
                EditText editText = (EditText) this.h;
                // The service is fetched by name and type-checked, so a missing or different
                // service skips showing the keyboard; flag 1 is SHOW_IMPLICIT.
                Object systemService = fragment.requireContext().getSystemService("input_method");
                if (systemService instanceof InputMethodManager) {
                    imm = (InputMethodManager) systemService;
                } else {
                    imm = null;
                }
                if (imm != null) {
                    imm.showSoftInput(editText, 1);
                    return;
                }
                return;
            case 5:
                RecordingResultFragment recordingFragment = (RecordingResultFragment) this.e;
                View rootView = (View) this.h;
                // Runs only while the binding exists and the fragment is attached. It stores the
                // visible frame height, e.g. 1400 px, in lastSearchIndex and sets
                // isSearchSuppressed.
                if (recordingFragment.binding != null && recordingFragment.isAdded()) {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    recordingFragment.lastSearchIndex = r.height();
                    recordingFragment.isSearchSuppressed = true;
                    return;
                }
                return;
            case 6:
                ShareToPcFragment shareFragment = (ShareToPcFragment) this.e;
                TransferResult result = (TransferResult) this.h;
                Context context = shareFragment.requireContext();
                // Message priority: the completed string on success, else the error message when
                // it is non-null, else the generic failure string.
                String firstLine = result.getSuccess() ? shareFragment.getString(R.string.dialog_transfer_completed) : result.getErrorMessage() != null ? result.getErrorMessage() : shareFragment.getString(R.string.dialog_transfer_failed);
                View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                ((TextView) toastView.findViewById(R.id.toastText)).setText(firstLine);
                Toast toast = new Toast(context.getApplicationContext());
                // Duration 0 is Toast.LENGTH_SHORT.
                toast.setDuration(0);
                // Gravity 17 is Gravity.CENTER; it is passed with zero x and y offsets along with
                // the inflated view.
                androidx.privacysandbox.ads.adservices.java.internal.a_2.x(toast, toastView, 17, 0, 0);
                return;
            case 7:
                w0_2 executor2 = (w0_2) this.e;
                Runnable command2 = (Runnable) this.h;
                // Same as kind 1 with the fields swapped: here the executor is the target and the
                // command is the argument.
                try {
                    command2.run();
                    return;
                } finally {
                    executor2.a();
                }
            case 8:
                // Kinds 8 through 18 each pass the target and the typed argument straight to one
                // static method on the target's class.
                SentryFrameMetricsCollector.a((SentryFrameMetricsCollector) this.e, (ILogger) this.h);
                return;
            case 9:
                NdkScopeObserver.d((NdkScopeObserver) this.e, (Breadcrumb) this.h);
                return;
            case 10:
                NdkScopeObserver.a((NdkScopeObserver) this.e, (User) this.h);
                return;
            case 11:
                ScreenshotRecorder.b((ScreenshotRecorder) this.e, (ViewHierarchyNode) this.h);
                return;
            case 12:
                PersistingScopeObserver.d((PersistingScopeObserver) this.e, (SentryId) this.h);
                return;
            case 13:
                PersistingScopeObserver.f((PersistingScopeObserver) this.e, (String) this.h);
                return;
            case 14:
                PersistingScopeObserver.h((PersistingScopeObserver) this.e, (User) this.h);
                return;
            case 15:
                PersistingScopeObserver.k((PersistingScopeObserver) this.e, (SentryLevel) this.h);
                return;
            case 16:
                PersistingScopeObserver.b((PersistingScopeObserver) this.e, (Runnable) this.h);
                return;
            case 17:
                PersistingScopeObserver.g((PersistingScopeObserver) this.e, (Request) this.h);
                return;
            case 18:
                PersistingScopeObserver.i((PersistingScopeObserver) this.e, (Contexts) this.h);
                return;
            case 19:
                ((FontHolder) this.e).setTypeface((Typeface) this.h);
                return;
            default:
                // Default covers kind 20 and any other unlisted value; false means the job is not
                // rescheduled.
                JobService jobService = (JobInfoSchedulerService) this.e;
                JobParameters jobParameters = (JobParameters) this.h;
                jobService.jobFinished(jobParameters, false);
                return;
        }
    }
}
