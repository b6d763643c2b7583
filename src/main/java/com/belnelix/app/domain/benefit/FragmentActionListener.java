/*
 * Packs four unrelated two-argument callbacks into one Function2, chosen by the variant integer
 * and applied to the target object given at construction. Variant 0 formats a localized
 * plan-switch subtitle from two strings, 1 renames a recording through the MainFragment view
 * model, 2 opens a search hit in a recording result tab, and every other value updates a summary
 * template icon. The target's runtime type must match the variant, because each branch casts it
 * without any check and a mismatch throws ClassCastException.
 */
package com.belnelix.app.domain.benefit;

import android.content.Context;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.main.MainFragment;
import com.belnelix.app.ui.recordingresult.ResultTab;
import com.belnelix.app.ui.search.SearchFragment;
import com.belnelix.app.ui.search.SearchGroupedCard;
import com.belnelix.app.ui.search.SearchResultTab;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditFragment;

import kotlin.Unit;
import com.belnelix.app.core.LocalizedStrings;

public final class FragmentActionListener implements kotlin.jvm.functions.Function2 {
        public final int variant;
        public final Object target;

        public FragmentActionListener(Object target, int variant) {
                this.variant = variant;
                this.target = target;
        }

        @Override
        public Object invoke(Object arg1, Object arg2) {
                // Only variants 0 to 2 have their own case; any other value takes the default
                // branch.
                switch (variant) {
                        case 0: {
                                Context ctx = (Context) target;
                                // Only this branch returns a value, the formatted String; the
                                // other branches act for their side effect and return Unit.
                                return LocalizedStrings.localizedContext(ctx).getString(R.string.pricing_status_subtitle_switch, (String) arg1, (String) arg2);
                        }
                        case 1: {
                                MainFragment fragment = (MainFragment) target;
                                // The cast unboxes a Long: a null arg1 throws
                                // NullPointerException, and a box of another type, such as
                                // Integer, throws ClassCastException.
                                long recordingId = (long) arg1;
                                String newTitle = (String) arg2;
                                fragment.getMainViewModel().renameRecording(recordingId, newTitle);
                                return Unit.INSTANCE;
                        }
                        case 2: {
                                SearchFragment fragment = (SearchFragment) target;
                                SearchGroupedCard card = (SearchGroupedCard) arg1;
                                SearchResultTab tab = (SearchResultTab) arg2;
                                ResultTab recTab;
                                // Maps by ordinal, so SearchResultTab's first constant opens
                                // TRANSCRIPTION and its second SUMMARY; any further constant
                                // throws NoWhenBranchMatchedException instead of opening a wrong
                                // tab.
                                switch (tab.ordinal()) {
                                        case 0: recTab = ResultTab.TRANSCRIPTION; break;
                                        case 1: recTab = ResultTab.SUMMARY; break;
                                        default: throw new kotlin.NoWhenBranchMatchedException();
                                }
                                // Only the card's id is passed on, together with the mapped tab.
                                fragment.openSearchResult(card.id, recTab);
                                return Unit.INSTANCE;
                        }
                        default: {
                                // Reached for variant 3 and for any other value outside 0 to 2.
                                SummaryTemplateEditFragment fragment = (SummaryTemplateEditFragment) target;
                                String key = (String) arg1;
                                String iconName = (String) arg2;
                                fragment.getViewModel().updateIcon(key, iconName);
                                return Unit.INSTANCE;
                        }
                }
        }
}
