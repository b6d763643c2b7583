/*
 * Implements a Kotlin one-argument function whose invoke picks a conversion by the index fixed at
 * construction. The cases cover pricing-card text, recording and search text helpers, per-byte hex
 * formatting, an update-info summary, escaped map entries, signing-certificate fingerprints and
 * markdown tail padding. Case 15 formats its digests through a new FunctionDispatcher(16), so the
 * class calls into itself.
 */
package com.belnelix.app.ui.payment;

import android.content.pm.Signature;

import com.belnelix.app.data.local.database.RecordingSegmentEntity;
import com.belnelix.app.domain.benefit.PricingCardModel;
import com.belnelix.app.network.model.AppDeltaUpdateInfo;
import com.belnelix.app.ui.recordingresult.EditState;
import com.belnelix.app.ui.recordingresult.RecordingResultViewModel;
import com.belnelix.app.ui.search.SearchViewModel;
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownEditText;
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView;
import com.belnelix.app.util.GoogleSignInDiagnostics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

/**
 * Single-argument function whose behaviour is selected by an index.
 * 根据索引选择行为的单参数函数。
 */
public final class FunctionDispatcher implements kotlin.jvm.functions.Function1 {
    public final int index;

    public FunctionDispatcher(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each case casts arg to the type it expects, so a mismatched argument throws
        // ClassCastException.
        switch (index) {
            case 0:
                return PricingViewModel.describeSubscriptionEntry((PricingCardModel) arg);
            case 1:
                PricingCardModel card = (PricingCardModel) arg;
                // Builds an id:status key: product id p1 with a status printing as ACTIVE yields
                // p1:ACTIVE.
                return card.internalProductId + ":" + card.subscriptionStatus;
            case 2:
                return RecordingResultViewModel.trimText((String) arg);
            case 3:
                return RecordingResultViewModel.isNonEmptySummaryText((String) arg);
            case 4:
                return RecordingResultViewModel.trimmedSegmentText((RecordingSegmentEntity) arg);
            case 5:
                return RecordingResultViewModel.isNonEmptyTranscriptText((String) arg);
            case 6:
                byte b0 = (Byte) arg;
                // Lower-case two-digit hex of one byte; Formatter treats a negative Byte as
                // unsigned, so 10 gives 0a and -1 gives ff.
                return String.format("%02x", Arrays.copyOf(new Object[]{b0}, 1));
            case 7:
                RecordingSegmentEntity segment = (RecordingSegmentEntity) arg;
                int[] speakerColors = EditState.SPEAKER_COLORS;
                return segment.getId();
            case 8:
                return SearchViewModel.segmentText((RecordingSegmentEntity) arg);
            case 9:
                AppDeltaUpdateInfo info = (AppDeltaUpdateInfo) arg;
                // Joins the five update fields as comma-separated name=value pairs; source 100 and
                // target 101 begin from=100,to=101.
                return "from=" +
                        info.getSourceVersionCode() +
                        ",to=" + info.getTargetVersionCode() +
                        ",algo=" + info.getDiffAlgorithm() +
                        ",targetSha=" + info.getTargetApkSha256() +
                        ",patchSize=" + info.getPatchSize();
            case 10:
                // Cases 10 to 13 repeat case 6 exactly.
                byte b1 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b1}, 1));
            case 11:
                byte b2 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b2}, 1));

            case 12:
                byte b = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b}, 1));
            case 13:
                byte b3 = (Byte) arg;
                return String.format("%02x", Arrays.copyOf(new Object[]{b3}, 1));
            case 14:
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) arg;
                Object key = entry.getKey();
                Object diagnostics = GoogleSignInDiagnostics.INSTANCE;
                // Turns newlines and carriage returns into two-character backslash escapes so each
                // entry stays on one line; the value must be a String.
                String safeValue = StringsKt.replace(StringsKt.replace((String) entry.getValue(), "\n", "\\n", false), "\r", "\\r", false);
                return key + "=" + safeValue;
            case 15:
                try {
                    // Fingerprints the same certificate bytes twice: SHA-1's 20 bytes give 59
                    // characters with colons, and SHA-256's 32 bytes give 95.
                    byte[] rawSignature = ((Signature) arg).toByteArray();
                    Object signInDiagnostics = GoogleSignInDiagnostics.INSTANCE;
                    byte[] sha1Digest = MessageDigest.getInstance("SHA-1").digest(rawSignature);
                    // Colon-separated upper-case hex, formatted per byte by index 16.
                    String sha1 = ArraysKt.joinToString(sha1Digest, ":", "", "", -1, "...", new FunctionDispatcher(16));
                    byte[] sha256Digest = MessageDigest.getInstance("SHA-256").digest(rawSignature);
                    // A limit of -1 means no truncation, so the ... marker is never appended.
                    String sha256 = ArraysKt.joinToString(sha256Digest, ":", "", "", -1, "...", new FunctionDispatcher(16));
                    return "sha1=" + sha1 + ";sha256=" + sha256;
                } catch (NoSuchAlgorithmException e) {
                    // The checked exception is rethrown unchanged without a throws clause.
                    throw sneakyThrow(e);
                }
            case 16:
                byte b4 = (Byte) arg;
                // Upper-case variant used for fingerprints: byte -85 gives AB.
                return String.format("%02X", Arrays.copyOf(new Object[]{b4}, 1));
            case 20:
                String content = (String) arg;
                // When EMPTY_TAG matches anywhere, trailing whitespace is dropped and a space plus
                // U+200B is appended.
                if (!GeodeMarkdownEditText.EMPTY_TAG.containsMatchIn(content)) {
                    return content;
                }
                return StringsKt.trimEnd((CharSequence) content).toString() + " \u200B";

            // Covers 17 to 19, values above 20 and negatives, applying case 20's rule with
            // GeodeMarkdownView's pattern.
            default:
                String text = (String) arg;
                return GeodeMarkdownView.EMPTY_TAG.containsMatchIn(text)
                        ? StringsKt.trimEnd((CharSequence) text).toString() + " \u200B" : text;
        }
    }

    /**
     * Rethrows a checked exception unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the checked exception escapes undeclared; the
        // method never returns normally.
        throw (T) thrown;
    }
}
