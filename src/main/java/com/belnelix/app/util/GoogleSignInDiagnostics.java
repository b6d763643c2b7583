/*
 * Records each Google sign-in step as a single-line diagnostic entry, sending it both to AppLogger
 * under the network category and to an appended log file. Each public log method builds an ordered
 * key/value map, formatLogEntry turns it into "timestamp [LEVEL] event=... | attemptId=... |
 * key=value | ...", and appendToLogFile writes it while holding diagnosticsLock. The error paths
 * also attach an environment string from buildEnvironmentInfo. The environment string covers the
 * package, the installer, Play services status and signing-certificate fingerprints. The caller
 * supplies the attempt id, which ties together the entries of one sign-in attempt.
 */
package com.belnelix.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.belnelix.app.GeodeApp;
import com.belnelix.app.direct.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import com.belnelix.app.logging.LogCategory;
import com.belnelix.app.logging.AppLogger;

public abstract class GoogleSignInDiagnostics {
    private static final String TAG = "GoogleSignIn";
    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance; the pattern
     * gives millisecond precision and uses the US locale so digits do not change with the device
     * language.
     */
    public static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };
    /**
     * Shared monitor that serializes appends to the single diagnostics file, so lines written by
     * different threads don't interleave.
     */
    public static final Object diagnosticsLock = new Object();

    public static void logServerSignInStart(Context context, String attemptId, String email, String language) {
        // A LinkedHashMap keeps insertion order, so the line always shows email before language.
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("email", maskEmail(email));
        extras.put("language", language);
        logInfoEvent(context, "server_sign_in_start", attemptId, extras);
    }

    public static void logServerSignInSuccess(GeodeApp context, String attemptId, String userId) {
        logInfoEvent(context, "server_sign_in_success", attemptId, Collections.singletonMap("userId", userId));
    }

    public static void logSignInException(Context context, String attemptId, Exception exception) {
        // Only the environment goes into the extras; the exception's class and message are added
        // by formatLogEntry through its throwable argument.
        Map<String, String> extras = Collections.singletonMap("environment", buildEnvironmentInfo(context));
        String message = formatLogEntry("ERROR", "google_sign_in_exception", attemptId, extras, exception);
        AppLogger.e(message, LogCategory.NETWORK, TAG, exception);
        appendToLogFile(context, message);
    }

    public static void logApiException(Context context, String attemptId, int resultCode, ApiException exception) {
        Map<String, String> extras = new LinkedHashMap<>();
        // The activity result code is written as a readable name, and the status code as both a
        // number and its CommonStatusCodes name.
        extras.put("resultCode", resultCodeName(resultCode));
        extras.put("statusCode", String.valueOf(exception.getStatusCode()));
        extras.put("statusName", CommonStatusCodes.getStatusCodeString(exception.getStatusCode()));
        String exceptionMessage = exception.getMessage();
        // A null message is stored as empty, so the entry reads "message=" rather than
        // "message=null".
        extras.put("message", exceptionMessage == null ? "" : exceptionMessage);
        extras.put("environment", buildEnvironmentInfo(context));
        String message = formatLogEntry("ERROR", "google_api_exception", attemptId, extras, exception);
        AppLogger.e(message, LogCategory.NETWORK, TAG, exception);
        appendToLogFile(context, message);
    }

    /**
     * The ID token itself is never logged, only its length; hasIdToken is always written as
     * "true".
     */
    public static void logTokenReceived(
            Context context,
            String attemptId,
            String email,
            String displayName,
            int idTokenLength
    ) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("email", maskEmail(email));
        extras.put("displayName", displayName == null ? "" : displayName);
        extras.put("hasIdToken", String.valueOf(true));
        extras.put("idTokenLength", String.valueOf(idTokenLength));
        logInfoEvent(context, "token_received", attemptId, extras);
    }

    /**
     * Shared path for all INFO entries: the entry is formatted, sent to AppLogger, then appended
     * to the file.
     */
    public static void logInfoEvent(Context context, String event, String attemptId, Map<String, String> extras) {
        String message = formatLogEntry("INFO", event, attemptId, extras, null);
        AppLogger.i(LogCategory.NETWORK, message, TAG);
        appendToLogFile(context, message);
    }

    public static String formatLogEntry(
            String level,
            String event,
            String attemptId,
            Map<String, String> extras,
            Throwable throwable
    ) {
        String timestamp = DATE_FORMAT.get().format(new Date());
        // Extras are joined as "key=value" pairs separated by " | ". With empty extras, the line
        // keeps a trailing "| " after the attempt id.
        String extrasText = extras.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining(" | "));
        String throwableText = "";
        if (throwable != null) {
            String message = throwable.getMessage();
            if (message == null) {
                message = "";
            }
            // Escaping CR and LF keeps a multi-line exception message on one physical line of the
            // log file.
            message = message
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
            throwableText = " | throwable=" + throwable.getClass().getName() + ": " + message;
        }

        // Example: level INFO, event token_received, attemptId a1, and one extra idTokenLength=900
        // give "<timestamp> [INFO] event=token_received | attemptId=a1 | idTokenLength=900".
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp);
        builder.append(" [");
        builder.append(level);
        builder.append("] event=");
        builder.append(event);
        builder.append(" | attemptId=");
        builder.append(attemptId);
        builder.append(" | ");
        builder.append(extrasText);
        builder.append(throwableText);
        return builder.toString();
    }

    /**
     * Produces "key=value" pairs joined by "; ". Any lookup that fails or returns null becomes an
     * empty value instead of throwing, so building this text can't stop the error from being
     * logged.
     */
    public static String buildEnvironmentInfo(Context context) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo = getPackageInfoOrNull(context, packageName);
        PackageManager packageManager = context.getPackageManager();
        String installerPackage;
        try {
            // API 30 and later use getInstallSourceInfo; older versions fall back to
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installerPackage = packageManager.getInstallSourceInfo(packageName).getInstallingPackageName();
            } else {
                installerPackage = packageManager.getInstallerPackageName(packageName);
            }
            if (installerPackage == null) {
                installerPackage = "";
            }
        } catch (Throwable e) {
            installerPackage = "";
        }
        // The version reads "versionName(versionCode)", or is empty when the package info could
        // not be read.
        String version = packageInfo != null
                ? packageInfo.versionName + "(" + packageInfo.getLongVersionCode() + ")"
                : "";
        String signingHashes = "";
        if (packageInfo != null) {
            List<Signature> certificates = Collections.emptyList();
            // On API 28 and later the signers come from SigningInfo; older versions read the
            // signatures array that getPackageInfoOrNull requested with GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = packageInfo.signingInfo;
                Signature[] apkContentsSigners;
                if (signingInfo != null && (apkContentsSigners = signingInfo.getApkContentsSigners()) != null) {
                    certificates = Arrays.asList(apkContentsSigners);
                }
            } else {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null) {
                    certificates = Arrays.asList(signatures);
                }
            }
            if (!certificates.isEmpty()) {
                // SHA-256 fingerprint of each signing certificate in upper-case hex
                signingHashes = certificates.stream().map(signature -> {
                    try {
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                        StringBuilder hex = new StringBuilder();
                        for (byte value : digest) {
                            // Masking with 0xFF turns a negative byte into 0..255, so -1 prints as
                            // "FF"; the full fingerprints are joined with commas.
                            hex.append(String.format("%02X", value & 0xFF));
                        }
                        return hex.toString();
                    } catch (NoSuchAlgorithmException e) {
                        // SHA-256 is a required MessageDigest algorithm on Java platforms, so this
                        // branch is not expected to run.
                        throw new IllegalStateException(e);
                    }
                }).collect(Collectors.joining(","));
            }
        }
        int gmsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        PackageInfo gmsPackageInfo = getPackageInfoOrNull(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        String gmsPackageVersion = gmsPackageInfo != null
                ? Long.valueOf(gmsPackageInfo.getLongVersionCode()).toString()
                : "";
        // The status appears as "SUCCESS(0)" or as the Play services error string followed by its
        // numeric code.
        String gmsStatusText = gmsStatus == ConnectionResult.SUCCESS
                ? "SUCCESS"
                : GoogleApiAvailability.getInstance().getErrorString(gmsStatus);

        return String.join("; ", Arrays.asList(
                "applicationId=com.belnelix.app.direct",
                "packageName=" + packageName,
                "version=" + version,
                "sdk=" + Build.VERSION.SDK_INT,
                "device=" + Build.MANUFACTURER + "/" + Build.MODEL,
                "installer=" + installerPackage,
                "defaultWebClientId=" + context.getString(R.string.default_web_client_id),
                "gmsStatus=" + gmsStatusText + "(" + gmsStatus + ")",
                "gmsVersion=" + gmsPackageVersion,
                "signing=" + signingHashes
        ));
    }

    /**
     * Example: RESULT_CANCELED (0) gives "RESULT_CANCELED(0)", and RESULT_OK gives
     * "RESULT_OK(-1)". Any other code, such as 5, is returned as the bare number "5".
     */
    public static String resultCodeName(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            return "RESULT_OK(" + resultCode + ")";
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            return "RESULT_CANCELED(" + resultCode + ")";
        }
        return String.valueOf(resultCode);
    }

    /**
     * Keeps the first two characters and the last character of the local part, plus the whole
     * domain, so a local part "alice" becomes "al***e". A missing "@" (index -1) or a local part
     * of one character or none returns "***".
     */
    public static String maskEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return "";
        }
        int atIndex = email.indexOf('@');
        if (atIndex <= 1) {
            return "***";
        }
        String local = email.substring(0, atIndex);
        String domain = email.substring(atIndex);
        return local.substring(0, 2) + "***" + local.substring(local.length() - 1) + domain;
    }

    /**
     * Requests signing-certificate data with the flag that fits the API level. Any failure,
     * including a package that isn't installed, returns null, and callers treat null as empty
     * values.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else {
                return packageManager.getPackageInfo(packageName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each message becomes one UTF-8 line appended to the file. Every failure is caught and only
     * logged, so a write error never reaches the sign-in flow.
     */
    public static void appendToLogFile(Context context, String message) {
        synchronized (diagnosticsLock) {
            try {
                File logFile = getLogFile(context);
                File parentFile = logFile.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                String line = message.concat("\n");
                try (FileOutputStream stream = new FileOutputStream(logFile, true)) {
                    stream.write(line.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Throwable e) {
                AppLogger.e("Google 登录诊断文件写入失败: " + e.getMessage(), LogCategory.NETWORK, TAG, e);
            }
        }
    }

    public static File getLogFile(Context context) {
        // The app-specific external "logs" directory is used first. When it is null, because
        // external storage is unavailable, the internal files directory is used instead.
        File logDir = context.getExternalFilesDir("logs");
        if (logDir == null) {
            logDir = new File(context.getFilesDir(), "logs");
        }
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return new File(logDir, "google_sign_in_diagnostics.log");
    }

}
