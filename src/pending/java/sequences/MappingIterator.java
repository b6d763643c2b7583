/*
 * Lazily maps a sequence: each element is pulled from the source sequence's iterator and passed
 * through the sequence's transformer only when next is called, and removal is refused.
 */
package sequences;

import app.util.functions.BooleanCallback;
import java.util.Iterator;
import markers.IteratorMarker;

public final class MappingIterator implements Iterator, IteratorMarker {
    public final MappingSequence mappedSequence;
    public final Iterator sourceIterator;

    public MappingIterator(MappingSequence mappingSequence) {
        this.mappedSequence = mappingSequence;
        // The source iterator is taken once at construction, so this iterator walks the source a
        // single time.
        this.sourceIterator = ((SliceableSequence) mappingSequence.sequence).iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.sourceIterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        Object objNext = this.sourceIterator.next();
        // The transformer runs once per next call, on that element alone; a NoSuchElementException
        // from the source passes through before it is called.
        return ((BooleanCallback) this.mappedSequence.transformer).invoke(objNext);
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Always throws, so callers cannot remove elements through this iterator.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
