package app.util.iter;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator to truncate an {@code Iterator} after a limit.
 * Throws NoSuchElementException if {@code next()} is called after the limit is reached.
 */
public final class LimitedIterator implements Iterator {
    private final Iterator delegate;
    /**
     * Counts down from the limit. A limit of zero or less makes hasNext false from the start.
     */
    private int remaining;

    public LimitedIterator(int limit, Iterator iterator) {
        this.remaining = limit;
        this.delegate = iterator;
    }

    @Override
    public boolean hasNext() {
        return remaining > 0 && delegate.hasNext();
    }

    @Override
    public Object next() {
        // Checked before the delegate is touched, so past the limit the delegate is never
        // advanced.
        if (remaining <= 0) {
            throw new NoSuchElementException("Truncation limit already reached");
        }

        remaining--;

        return delegate.next();
    }
}
