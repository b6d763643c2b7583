/*
 * Packs many unrelated one-argument functions into one Function1 class, and the int given to the
 * constructor picks which of them invoke runs. Some branches build text from recordings, catalog
 * products, export items or single bytes. Cases 6 to 16 pass a SQLiteConnection to a static DAO
 * helper, case 18 logs a playback error, and the pricing cases and the default call
 * PricingViewModel describers. The only state is the final selector, so an instance always takes
 * the same branch, and each caller must supply the argument type that branch reads.
 */
package androidx.room;

import com.belnelix.app.data.billing.GoogleBillingProduct;
import com.belnelix.app.data.local.database.RecordingDao_Impl;
import com.belnelix.app.data.local.database.RecordingEntity;
import com.belnelix.app.data.local.database.RecordingSegmentEntity;
import com.belnelix.app.data.local.database.SummaryTemplateDao_Impl;
import com.belnelix.app.data.local.database.TranscriptionMethod;
import com.belnelix.app.data.local.database.TranscriptionStatus;
import com.belnelix.app.data.local.database.UserDao_Impl;
import com.belnelix.app.domain.benefit.GooglePriceSnapshot;
import com.belnelix.app.domain.benefit.PricingCardModel;
import com.belnelix.app.network.model.ProductCatalogItemDto;
import com.belnelix.app.service.PlaybackService;
import com.belnelix.app.service.summary.PromptAssembler;
import com.belnelix.app.ui.dialog.ExportDialog;
import com.belnelix.app.ui.payment.PricingViewModel;

import java.util.Arrays;

import kotlin.Unit;
import com.belnelix.app.logging.AppLogger;
import com.belnelix.app.logging.LogCategory;

/**
 * Behaviour depends on c. Each case casts its argument to the type it expects, so a mismatched
 * argument throws ClassCastException.
 */
public final class z0_2 implements kotlin.jvm.functions.Function1 {
    // Selects which of the merged functions invoke runs.
    public final int c;

    /**
     * Any int is accepted without a range check, so a value with no matching case only shows
     * itself at invoke time, when it reaches the default branch and its PricingCardModel cast.
     */
    public z0_2(int i) {
        this.c = i;
    }

    @Override
    public final Object invoke(Object it) {
        int i = this.c;
        // Every case returns directly, so control never falls through from one case into the next.
        switch (i) {
            case 4:
                RecordingEntity recording = (RecordingEntity) it;
                long id = recording.getId();
                TranscriptionStatus transcriptionStatus = recording.getTranscriptionStatus();
                TranscriptionMethod transcriptionMethod = recording.getTranscriptionMethod();
                String userId = recording.getUserId();
                String cloudTranscriptionRequestId = recording.getCloudTranscriptionRequestId();
                // Builds "id=…,status=…,method=…,userId=…". Null fields print as "null".
                StringBuilder sb = new StringBuilder("id=");
                sb.append(id);
                sb.append(",status=");
                sb.append(transcriptionStatus);
                sb.append(",method=");
                sb.append(transcriptionMethod);
                sb.append(",userId=");
                sb.append(userId);
                // The request id is appended last. A recording with id 7, userId "u1" and no
                // request id ends ",userId=u1,requestId=null", while status and method print
                // through their toString.
                return sb.append(",requestId=").append(cloudTranscriptionRequestId).toString();
            // Arrays.copyOf(..., 1) yields a new one-element Object[] that String.format takes as
            // its varargs array. A null argument fails at the byteValue unboxing with
            // NullPointerException before any formatting.
            case 5:
                // Two lowercase hex digits per byte. Formatter adds 256 to negative bytes, e.g.
                // (byte)10 → "0a", (byte)-1 → "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) it).byteValue())}, 1));
            case 6:
                // Cases 6 to 16 only cast and forward to a static DAO helper, returning its result
                // unchanged. The connection belongs to the caller, and this class never opens or
                // closes it.
                androidx.sqlite.SQLiteConnection _connection = (androidx.sqlite.SQLiteConnection) it;
                return RecordingDao_Impl.markSummariesInFlightFailed(_connection);
            case 7:
                androidx.sqlite.SQLiteConnection _connection2 = (androidx.sqlite.SQLiteConnection) it;
                return RecordingDao_Impl.markInFlightTranscriptionsFailed(_connection2);
            case 8:
                androidx.sqlite.SQLiteConnection _connection3 = (androidx.sqlite.SQLiteConnection) it;
                return RecordingDao_Impl.deleteAllRecordingRows(_connection3);
            case 9:
                androidx.sqlite.SQLiteConnection _connection4 = (androidx.sqlite.SQLiteConnection) it;
                return SummaryTemplateDao_Impl.runDeleteAllTemplates(_connection4);
            case 10:
                androidx.sqlite.SQLiteConnection _connection5 = (androidx.sqlite.SQLiteConnection) it;
                return SummaryTemplateDao_Impl.runDeleteAllCustomTemplates(_connection5);
            case 11:
                androidx.sqlite.SQLiteConnection _connection6 = (androidx.sqlite.SQLiteConnection) it;
                return SummaryTemplateDao_Impl.queryMaxSortOrder(_connection6);
            case 12:
                androidx.sqlite.SQLiteConnection _connection7 = (androidx.sqlite.SQLiteConnection) it;
                return SummaryTemplateDao_Impl.runDeleteAllTranslationCache(_connection7);
            case 13:
                androidx.sqlite.SQLiteConnection _connection8 = (androidx.sqlite.SQLiteConnection) it;
                return SummaryTemplateDao_Impl.queryTemplateCount(_connection8);
            case 14:
                androidx.sqlite.SQLiteConnection _connection9 = (androidx.sqlite.SQLiteConnection) it;
                return UserDao_Impl.queryActiveUser(_connection9);
            case 15:
                androidx.sqlite.SQLiteConnection _connection10 = (androidx.sqlite.SQLiteConnection) it;
                return UserDao_Impl.deactivateAllUsersAction(_connection10);
            case 16:
                androidx.sqlite.SQLiteConnection _connection11 = (androidx.sqlite.SQLiteConnection) it;
                return UserDao_Impl.queryAllUsers(_connection11);
            case 17:
                // Joins the fields with ':'. A missing provider id, base plan, billing period or
                // provider prints as "-", but a null internal id prints as "null".
                ProductCatalogItemDto product = (ProductCatalogItemDto) it;
                String internalProductId = product.getInternalProductId();
                String providerProductId = product.getProviderProductId();
                String basePlanText = "-";
                if (providerProductId == null) {
                    providerProductId = "-";
                }
                String basePlanId = product.getBasePlanId();
                if (basePlanId != null) {
                    basePlanText = basePlanId;
                }
                // The status is a primitive int, so it always prints as a number and never needs
                // the "-" fallback.
                int subscriptionStatus = product.getSubscriptionStatus();
                String billingPeriod = product.getBillingPeriod();
                if (billingPeriod == null) {
                    billingPeriod = "-";
                }
                String provider = product.getProvider();
                if (provider == null) {
                    provider = "-";
                }
                // Worked example: internal id "p1", no provider product id, base plan "m", status
                // 1, no billing period and provider "google" give
                // "p1:-:m:status=1:billing=-:provider=google".
                return new StringBuilder().append(internalProductId).append(":").append(providerProductId).append(":").append(basePlanText).append(":status=").append(subscriptionStatus).append(":billing=").append(billingPeriod).append(":provider=").append(provider).toString();
            case 18:
                // A null message does not throw here. StringBuilder appends it as the text null
                // after the fixed prefix, and that text is what gets logged.
                String message = (String) it;
                PlaybackService.Companion companion = PlaybackService.Companion;
                StringBuilder sb2 = new StringBuilder("播放错误: ");
                sb2.append(message);
                // The message is only logged, under LogCategory.AUDIO with tag "PlaybackService".
                // The result is always Unit.
                AppLogger.logError(sb2.toString(), LogCategory.AUDIO, "PlaybackService", null);
                return Unit.INSTANCE;
            case 19:
                // Same lowercase two-digit hex as case 5.
                Object[] args = {Byte.valueOf(((Byte) it).byteValue())};
                PromptAssembler.Companion companion2 = PromptAssembler.Companion;
                // As in case 5, a null argument throws NullPointerException at the unboxing,
                // before String.format runs.
                String format = String.format("%02x", Arrays.copyOf(args, 1));
                return format;
            case 21:
                // Uppercase variant of case 5: (byte)-1 → "FF".
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Byte) it).byteValue())}, 1));
            case 22:
                ExportDialog.TranscriptExportItem item = (ExportDialog.TranscriptExportItem) it;
                int initialIndex = ExportDialog.INITIAL_INDEX;
                // Puts the start time on its own line before the content: startTime "a" with
                // content "b" gives "a\nb". A null start time leaves only the content.
                StringBuilder lineBuilder = new StringBuilder();
                String startTime = item.startTime;
                if (startTime != null) {
                    lineBuilder.append(startTime);
                    lineBuilder.append('\n');
                }
                // Content is appended without a null check, so a missing content adds the text
                // null, placed after the time line when there is one.
                lineBuilder.append(item.content);
                String line = lineBuilder.toString();
                return line;
            case 23:
                // Same output as case 22.
                ExportDialog.TranscriptExportItem entry = (ExportDialog.TranscriptExportItem) it;
                int initialIndex2 = ExportDialog.INITIAL_INDEX;
                StringBuilder entryBuilder = new StringBuilder();
                String entryStartTime = entry.startTime;
                if (entryStartTime != null) {
                    entryBuilder.append(entryStartTime);
                    entryBuilder.append('\n');
                }
                entryBuilder.append(entry.content);
                String entryText = entryBuilder.toString();
                return entryText;
            case 24:
                RecordingSegmentEntity segment = (RecordingSegmentEntity) it;
                int initialIndex3 = ExportDialog.INITIAL_INDEX;
                // Unlike cases 22 and 23, this returns only the segment text, with no start time
                // line in front of it.
                return segment.getText();
            case 25:
                // Cases 25 to 28 and the default pass the cast argument to a PricingViewModel
                // describer and return its string as is. A wrong argument type fails at the cast,
                // before the describer is called.
                return PricingViewModel.describeBillingProduct((GoogleBillingProduct) it);
            case 26:
                return PricingViewModel.describePriceSnapshot((GooglePriceSnapshot) it);
            case 27:
                return PricingViewModel.describeCardPrice((PricingCardModel) it);
            case 28:
                return PricingViewModel.describeCardStatus((PricingCardModel) it);
            // Covers 29 and every other unlisted value of c, including negatives. All of them cast
            // the argument to PricingCardModel.
            default:
                return PricingViewModel.describeCardDetails((PricingCardModel) it);
        }
    }
}
