/*
 * Receives activity results for MainFragment and routes them by the action code fixed at
 * construction: record-audio permission, the follow-up permission step, screen-capture
 * (MediaProjection) consent, and picked media files. The MediaProjection branch is the involved
 * one. It needs the fragment's open RecordingDialog and asks that dialog's bound RecordingService
 * to turn on internal audio capture. It then updates the dialog flags, the view model, the
 * listener and a toast to match success or failure. onFileResultReceived is a separate entry point
 * that imports a file whose URI arrives in a Bundle.
 */
package com.belnelix.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.belnelix.app.analytics.AnalyticsTracker;
import com.belnelix.app.direct.R;
import com.belnelix.app.service.RecordingService;
import com.belnelix.app.ui.dialog.InternalAudioListener;
import com.belnelix.app.ui.recording.RecordingDialog;
import com.belnelix.app.ui.recording.RecordingViewModel;

import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;
import com.belnelix.app.core.LocalizedStrings;

public final class MainFragmentResultCallback<O> implements ActivityResultCallback<O> {
   public final int action;
   public final MainFragment fragment;

   public MainFragmentResultCallback(MainFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   /**
    * Reads the URI string stored under result_uri; a missing key ends the call without importing
    * anything.
    */
   public void onFileResultReceived(Bundle bundle) {
      int state = MainFragment.DEFAULT_STATE;
      String string = bundle.getString("result_uri");
      if (string == null) {
         return;
      }
      Uri uri = Uri.parse(string);
      MainFragment fragment = this.fragment;
      // The MIME type comes from the content resolver and can be null for URIs it cannot type;
      // importMediaFile receives it as is.
      fragment.importMediaFile(uri, fragment.requireContext().getContentResolver().getType(uri));
   }

   @Override
   public void onActivityResult(O o) {
      int action = this.action;
      MainFragment fragment = this.fragment;
      // Action codes 1, 2 and 3 are listed; every other code, including 0, is treated as a content
      // URI result.
      switch (action) {
      case 1: {
         Boolean granted = (Boolean) o;
         int state = MainFragment.DEFAULT_STATE;
         // If granted, the flow moves on to the notification-permission step. If denied, the
         // pending source is reset to NORMAL and the denial text is shown in a toast.
         if (granted) {
            fragment.requestNotificationPermission();
         } else {
            fragment.pendingRecordingSource = AudioSourceType.NORMAL;
            Context context = fragment.requireContext();
            CharSequence text = LocalizedStrings.localizedContext(context).getResources().getText(R.string.recording_permission_denied);
            View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
            ((TextView) toastView.findViewById(R.id.toastText)).setText(text);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(1);
            toast.setView(toastView);
            toast.setGravity(17, 0, 0);
            toast.show();
         }
         return;
      }
      case 2: {
         Boolean granted = (Boolean) o;
         int state = MainFragment.DEFAULT_STATE;
         // Recording starts on any outcome; the granted flag does not change the path.
         fragment.startPendingRecording();
         return;
      }
      case 3: {
         ActivityResult result = (ActivityResult) o;
         int state = MainFragment.DEFAULT_STATE;
         int resultCode = result.getResultCode();
         Intent data = result.getData();
         // Logs the raw result before the dialog check, so dropped results still leave a trace.
         String message = LogCategory.format("[INT_AUDIO_TRACE] mediaProjectionLauncher resultCode=%s hasData=%s dialogPresent=%s",
               new Object[]{resultCode, data != null, fragment.recordingDialog != null});
         LogCategory uiCategory = LogCategory.UI;
         AppLogger.debug(uiCategory, message, null);
         RecordingDialog dialog = fragment.recordingDialog;
         // With no RecordingDialog open, the consent result is dropped after logging.
         if (dialog != null) {
            if (data == null) {
               // Missing data is replaced by an empty Intent, so getMediaProjection never receives
               // null.
               data = new Intent();
            }
            // The view model is taken from the dialog once and used by every outcome branch.
            RecordingViewModel viewModel = dialog.viewModel;
            AppLogger.debug(uiCategory,
                  LogCategory.format("[INT_AUDIO_TRACE] onMediaProjectionResult resultCode=%s pendingEnable=%s serviceBound=%s servicePresent=%s",
                        new Object[]{resultCode, dialog.pendingInternalAudioEnable, dialog.serviceBound, dialog.recordingService != null}), null);
            // Only a request that the dialog marked as pending is acted on. Otherwise the result
            // is logged and ignored, and the flag and the view model are left alone.
            if (!dialog.pendingInternalAudioEnable) {
               AppLogger.info(uiCategory,
                     "\u5ffd\u7565 MediaProjection \u7ed3\u679c\uff1a\u5f53\u524d\u6ca1\u6709\u5f85\u542f\u7528\u7684\u7cfb\u7edf\u5185\u5f55\u8bf7\u6c42",
                     null);
            } else if (resultCode == -1) {
               // Reached only for resultCode -1, the platform's RESULT_OK. With no bound service,
               // enabled stays false and the dialog takes the failure path without a toast.
               RecordingService service = dialog.recordingService;
               boolean enabled = false;
               if (service != null) {
                  Object[] args = new Object[4];
                  args[0] = resultCode;
                  args[1] = Boolean.TRUE;
                  // Snapshots the recorder state for the trace before enabling, so the log shows
                  // its earlier values.
                  args[2] = service.getAudioRecorder().isRecording.get();
                  args[3] = service.getAudioRecorder().internalAudioEnabled.get();
                  String traceMessage = LogCategory.format("[INT_AUDIO_TRACE] RecordingService.enableInternalAudio resultCode=%s disableMicrophone=%s recorderActive=%s currentInternal=%s",
                        args);
                  LogCategory audioCategory = LogCategory.AUDIO;
                  AppLogger.debug(audioCategory, traceMessage, null);
                  boolean success;
                  // Capturing internal audio needs Android 10 (API 29)
                  if (Build.VERSION.SDK_INT < 29) {
                     AppLogger.warn("Android \u7248\u672c\u4f4e\u4e8e 10\uff0c\u4e0d\u652f\u6301\u5185\u90e8\u97f3\u9891\u5f55\u5236",
                           audioCategory, "RecordingService", null, 4);
                     success = false;
                  } else {
                     try {
                        // The service's foreground type is updated before getMediaProjection is
                        // asked for a projection.
                        service.updateForegroundServiceType(160);
                        Object systemService = service.getSystemService("media_projection");
                        MediaProjection mediaProjection = ((MediaProjectionManager) systemService)
                              .getMediaProjection(resultCode, data);
                        // A null projection, a false return from enableInternalAudio, or any
                        // exception each end with success false, which takes the same failure path
                        // below.
                        if (mediaProjection != null) {
                           Object[] createdArgs = new Object[3];
                           createdArgs[0] = Boolean.TRUE;
                           // createdArgs[1] and [2] are filled after the call, so the trace
                           // records its outcome and the recorder's state afterwards.
                           success = service.getAudioRecorder().enableInternalAudio(mediaProjection);
                           createdArgs[1] = success;
                           createdArgs[2] = service.getAudioRecorder().internalAudioEnabled.get();
                           AppLogger.debug(audioCategory,
                                 LogCategory.format("[INT_AUDIO_TRACE] RecordingService.enableInternalAudio mediaProjectionCreated=%s success=%s currentInternal=%s",
                                       createdArgs), null);
                           if (success) {
                              AppLogger.debug(audioCategory, "\u5185\u90e8\u97f3\u9891\u5f55\u5236\u5df2\u542f\u7528",
                                    "RecordingService");
                           } else {
                              AppLogger.warn("AudioRecorder \u542f\u7528\u5185\u90e8\u97f3\u9891\u5931\u8d25",
                                    audioCategory, "RecordingService", null, 4);
                           }
                        } else {
                           AppLogger.debug(audioCategory,
                                 "[INT_AUDIO_TRACE] RecordingService.enableInternalAudio mediaProjection is null",
                                 null);
                           AppLogger.error("\u83b7\u53d6 MediaProjection \u5931\u8d25", audioCategory,
                                 "RecordingService", null);
                           success = false;
                        }
                     } catch (Exception exception) {
                        AppLogger.logException(LogCategory.format("[INT_AUDIO_TRACE] RecordingService.enableInternalAudio threw exception",
                              new Object[0]), audioCategory, null, exception, 2);
                        AppLogger.error(LogCategory.format("\u542f\u7528\u5185\u90e8\u97f3\u9891\u65f6\u53d1\u751f\u9519\u8bef",
                              new Object[0]), audioCategory, "RecordingService", exception);
                        success = false;
                     }
                  }
                  // Example: consent granted on API 28 gives success false here, so the dialog
                  // reports failure even though the user agreed.
                  enabled = success;
               }
               // Cleared before reporting, so a second result for the same request hits the ignore
               // branch above.
               dialog.pendingInternalAudioEnable = false;
               if (enabled) {
                  // On success, the hint and pending state-change flags are reset and the view
                  // model and analytics are told. Then the listener gets true and a toast confirms
                  // the switch.
                  dialog.hintDismissed = false;
                  dialog.pendingAudioStateChange = false;
                  viewModel.onMediaProjectionAuthorized();
                  dialog.getAnalytics().trackEvent("system_record", java.util.Collections.emptyMap());
                  InternalAudioListener listener = dialog.toggleListener;
                  if (listener != null) {
                     listener.onInternalAudioResult(true);
                  }
                  AppLogger.debug(uiCategory,
                        "[INT_AUDIO_TRACE] internal audio enabled after MediaProjection authorization",
                        null);
                  // The success toast uses the dialog's context, not the fragment's.
                  Context context = dialog.getContext();
                  String text = dialog.getContext().getString(R.string.recording_internal_audio_switched);
                  View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
                  ((TextView) toastView.findViewById(R.id.toastText)).setText(text);
                  Toast toast = new Toast(context.getApplicationContext());
                  toast.setDuration(0);
                  toast.setView(toastView);
                  toast.setGravity(17, 0, 0);
                  toast.show();
                  AppLogger.info(uiCategory,
                        "MediaProjection \u6388\u6743\u6210\u529f\uff0c\u5185\u90e8\u97f3\u9891\u5df2\u542f\u7528",
                        null);
               } else {
                  // Failure after consent notifies the view model and the listener but shows no
                  // toast, unlike a refusal.
                  viewModel.onMediaProjectionDenied();
                  InternalAudioListener listener = dialog.toggleListener;
                  if (listener != null) {
                     listener.onInternalAudioResult(false);
                  }
                  AppLogger.debug(uiCategory,
                        "[INT_AUDIO_TRACE] MediaProjection authorized but enableInternalAudio returned false",
                        null);
                  AppLogger.warn("MediaProjection \u6388\u6743\u6210\u529f\uff0c\u4f46\u5185\u90e8\u97f3\u9891\u542f\u7528\u5931\u8d25",
                        uiCategory, null, null, 6);
               }
            } else {
               // Refusal or cancellation: any result code other than -1 clears the request,
               // reports false and shows the permission-denied toast.
               dialog.pendingInternalAudioEnable = false;
               viewModel.onMediaProjectionDenied();
               AppLogger.debug(uiCategory, "[INT_AUDIO_TRACE] MediaProjection denied by user", null);
               InternalAudioListener listener = dialog.toggleListener;
               if (listener != null) {
                  listener.onInternalAudioResult(false);
               }
               Context context = dialog.getContext();
               String text = dialog.getContext().getString(R.string.internal_audio_permission_denied);
               View toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null);
               ((TextView) toastView.findViewById(R.id.toastText)).setText(text);
               Toast toast = new Toast(context.getApplicationContext());
               toast.setDuration(0);
               toast.setView(toastView);
               toast.setGravity(17, 0, 0);
               toast.show();
               AppLogger.info(uiCategory, "MediaProjection \u6388\u6743\u88ab\u62d2\u7edd", null);
            }
         }
         return;
      }
      default: {
         // A null URI is skipped; otherwise the file is imported with its resolved MIME type.
         Uri uri = (Uri) o;
         int state = MainFragment.DEFAULT_STATE;
         if (uri != null) {
            fragment.importMediaFile(uri, fragment.requireContext().getContentResolver().getType(uri));
         }
         return;
      }
      }
   }
}
