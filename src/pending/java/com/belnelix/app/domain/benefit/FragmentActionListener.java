package com.belnelix.app.domain.benefit;

import android.content.Context;

import com.belnelix.app.direct.R;
import com.belnelix.app.ui.main.MainFragment;
import com.belnelix.app.ui.recordingresult.RecordingSearchTab;
import com.belnelix.app.ui.search.SearchFragment;
import com.belnelix.app.ui.search.SearchGroupedCard;
import com.belnelix.app.ui.search.SearchResultTab;
import com.belnelix.app.ui.summary.template.SummaryTemplateEditFragment;

import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlinx.coroutines.flow.internal.SafeCollector_commonKt;
import kotlinx.coroutines.future.FutureKt;

/**
 * A two-argument callback whose behaviour is chosen by variant. The types of target and both
 * arguments must match the variant, or a cast throws ClassCastException.
 */
public final class FragmentActionListener implements u5.p_2 {
        public final int variant;
        public final Object target;

        public FragmentActionListener(Object target, int variant) {
                this.variant = variant;
                this.target = target;
        }

        @Override
        public Object invoke(Object arg1, Object arg2) {
                // Only variants 0 to 6 have their own case; any other value takes the default
                // branch.
                switch (variant) {
                        case 0: {
                                Context ctx = (Context) target;
                                // Both strings fill the switch template in order, arg1 first.
                                return a.b_2.a(ctx).getString(R.string.pricing_status_subtitle_switch, (String) arg1, (String) arg2);
                        }
                        case 1: {
                                MainFragment fragment = (MainFragment) target;
                                // arg1 must be a boxed Long; a null here throws on unboxing.
                                long recordingId = (long) arg1;
                                String newTitle = (String) arg2;
                                fragment.getMainViewModel().renameRecording(recordingId, newTitle);
                                return Unit.INSTANCE;
                        }
                        case 2: {
                                SearchFragment fragment = (SearchFragment) target;
                                SearchGroupedCard card = (SearchGroupedCard) arg1;
                                SearchResultTab tab = (SearchResultTab) arg2;
                                RecordingSearchTab recTab;
                                // Depends on SearchResultTab declaration order: reordering that
                                // enum would swap transcription and summary.
                                switch (tab.ordinal()) {
                                        case 0: recTab = RecordingSearchTab.TRANSCRIPTION; break;
                                        case 1: recTab = RecordingSearchTab.SUMMARY; break;
                                        default: androidx.fragment.app.a_2.q(); return null;
                                }
                                fragment.showRecordingItemMenu(card.getId(), recTab);
                                return Unit.INSTANCE;
                        }
                        case 3: {
                                SummaryTemplateEditFragment fragment = (SummaryTemplateEditFragment) target;
                                String key = (String) arg1;
                                String iconName = (String) arg2;
                                fragment.getViewModel().updateIcon(key, iconName);
                                return Unit.INSTANCE;
                        }
                        case 4: {
                                char[] chars = (char[]) target;
                                CharSequence input = (CharSequence) arg1;
                                // arg2 must be a boxed Integer; a null throws on unboxing.
                                int startIndex = (int) arg2;
                                return exmpLambdaDefVersionImpl(chars, input, startIndex);
                        }
                        case 5: {
                                List sub = (List) target;
                                CharSequence input = (CharSequence) arg1;
                                int startIndex = (int) arg2;
                                return exmPositionVersionImpl(sub, input, startIndex);
                        }
                        case 6: {
                                // arg1 stays boxed, so a null Integer is passed through unchanged.
                                return SafeCollector_commonKt.a((SafeCollector) target, (Integer) arg1, (l5.i_2) arg2);
                        }
                        default: {
                                // target must be a CompletableDeferred; arg2 must be a Throwable
                                // or null.
                                return FutureKt.c((CompletableDeferred<Object>) target, arg1, (Throwable) arg2);
                        }
                }
        }

        private g5.g_2 exmpLambdaDefVersionImpl(char[] chars, CharSequence input, int startIndex) {
                int lastIndex = d6.l_2.y0(input, chars, startIndex, false);
                // A negative index means no match and gives null. Otherwise the pair carries a
                // length of 1, since each match is a single char.
                if (lastIndex < 0) {
                        return null;
                }
                return new g5.g_2(lastIndex, 1);
        }

        // Finds the first of the given strings in input from startIndex; returns (index, match length) or null.
        private g5.g_2 exmPositionVersionImpl(List sub, CharSequence input, int startIndex) {
                g5.g_2 result2 = null;
                // A one-element list skips the position scan and searches for that one string
                // directly.
                if (sub.size() == 1) {
                        String candidate = exmpListDefVersionImpl(sub);
                        int n;
                        // A negative result means the string was not found.
                        if ((n = d6.l_2.x0(input, candidate, startIndex, false, 4)) < 0) {
                                result2 = null;
                        } else {
                                result2 = new g5.g_2(n, candidate);
                        }
                } else {
                        // Negative start positions are clamped to 0 before scanning.
                        int startIndex2 = startIndex < 0 ? 0 : startIndex;
                        a6.a_2 range = new a6.c_2(startIndex2, input.length(), 1);
                        int endInclusive = range.e;
                        int step = range.h;
                        // String input uses String.regionMatches; any other CharSequence goes
                        // through d6.l_2.G0 with the same offsets and length.
                        if (input instanceof String) {
                                if (step > 0 && startIndex2 <= endInclusive || step < 0 && endInclusive <= startIndex2) {
                                        while (true) {
                                                String found = null;
                                                // At each position the first list entry that matches
                                                // wins, so list order decides between candidates
                                                // with the same start, e.g. "ab" listed before
                                                // "abc".
                                                for (Object element : (Iterable) sub) {
                                                        String it = (String) element;
                                                        // regionMatches returns false when the candidate
                                                        // would run past the end of input, so no bounds
                                                        // check is needed.
                                                        if (it.regionMatches(0, (String) input, startIndex2, it.length())) {
                                                                found = it;
                                                                break;
                                                        }
                                                }
                                                if (found != null) {
                                                        result2 = new g5.g_2(startIndex2, found);
                                                        break;
                                                }
                                                // When nothing matched, the scan ends after the
                                                // range's last position and result2 stays null.
                                                if (startIndex2 == endInclusive) break;
                                                startIndex2 += step;
                                        }
                                }
                        } else {
                                if (step > 0 && startIndex2 <= endInclusive || step < 0 && endInclusive <= startIndex2) {
                                        while (true) {
                                                String found = null;
                                                for (Object element : (Iterable) sub) {
                                                        String it = (String) element;
                                                        if (d6.l_2.G0(it, 0, input, startIndex2, it.length(), false)) {
                                                                found = it;
                                                                break;
                                                        }
                                                }
                                                if (found != null) {
                                                        result2 = new g5.g_2(startIndex2, found);
                                                        break;
                                                }
                                                if (startIndex2 == endInclusive) break;
                                                startIndex2 += step;
                                        }
                                }
                        }
                }
                if (result2 != null) {
                        // Replaces the matched string with its length, e.g. "abc" found at 4
                        // becomes (4, 3).
                        return new g5.g_2(result2.c(), Integer.valueOf(((String) result2.d()).length()));
                } else {
                        return null;
                }
        }

        /**
         * Only called after the caller has checked that sub has exactly one element.
         */
        private static String exmpListDefVersionImpl(List sub) {
                int listSize = sub.size();
                if (listSize != 0) {
                        if (listSize == 1) {
                                return (String) sub.get(0);
                        }
                        okhttp3.a_2.k("List has more than one element.");
                        return null;
                }
                com.google.gson.reflect.a_2.g("List is empty.");
                return null;
        }
}
