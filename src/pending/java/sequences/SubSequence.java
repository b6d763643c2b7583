/*
 * Window over a sliceable sequence from startIndex inclusive to endIndex exclusive. The
 * constructor rejects negative bounds and an end before the start; take and drop narrow the window
 * without copying elements, and iteration goes through SequenceIterator.
 */
package sequences;

import java.util.Iterator;

public final class SubSequence implements SliceableSequence, SequenceSource {
    public final SliceableSequence sequence;
    public final int startIndex;
    public final int endIndex;

    public SubSequence(SliceableSequence sequence, int startIndex, int endIndex) {
        // Throws NullPointerException at once if sequence is null.
        sequence.getClass();
        this.sequence = sequence;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        if (startIndex < 0) {
            okhttp3.a_2.o(com.google.android.gms.internal.mlkit_translate.b_2.g(startIndex,
                    "startIndex should be non-negative, but is "));
            // If the call above returns, throw null raises a NullPointerException, so construction
            // never finishes with a negative startIndex; the two checks below work the same way.
            throw null;
        }
        if (endIndex < 0) {
            okhttp3.a_2.o(com.google.android.gms.internal.mlkit_translate.b_2.g(endIndex,
                    "endIndex should be non-negative, but is "));
            throw null;
        }
        if (endIndex < startIndex) {
            okhttp3.a_2.o(androidx.privacysandbox.ads.adservices.java.internal.a_2.l("endIndex should be not less than startIndex, but was ",
                    endIndex, " < ", startIndex));
            throw null;
        }
    }

    @Override
    public final SliceableSequence take(int count) {
        int end = this.endIndex;
        int start = this.startIndex;
        // For a window of 2 to 7 (size 5), take(5) or more returns this window unchanged, while
        // take(3) gives a window of 2 to 5; a negative count makes the end fall below the start,
        // which the constructor rejects.
        if (count >= end - start) {
            return this;
        }
        return new SubSequence(this.sequence, start, count + start);
    }

    @Override
    public final SliceableSequence drop(int count) {
        int end = this.endIndex;
        int start = this.startIndex;
        // For a window of 2 to 7, drop(5) or more yields the shared empty sequence, while drop(3)
        // gives a window of 5 to 7.
        if (count >= end - start) {
            return EmptySequence.INSTANCE;
        }
        return new SubSequence(this.sequence, start + count, end);
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new SequenceIterator(this);
    }
}
