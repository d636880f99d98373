package app.util.ordering;

abstract class ComparableBase {
    /**
     * Returns a negative integer, zero, or a positive integer as {@code o1} is
     * less than, equal to, or greater than {@code o2}. This method behaves like
     * {@code Comparator#compare(Object, Object)}, but it treats specially
     * comparison of objects and {@code null}.  {@code null} is considered
     * "{@code less than}" any non-{@code null} object, while comparison of two
     * {@code null} values is well-defined and results in {@code 0} (zero).
     *
     * @noinspection unchecked
     */
    public static int compareNullsFirst(final Comparable o1, final Comparable o2) {
        // The == test is identity, so two nulls or the same object give 0 without calling
        // compareTo. For example, (null, "a") gives -1.
        return (o1 == o2) ? 0
                : (o1 == null) ? -1
                : (o2 == null) ? 1
                : o1.compareTo(o2);
    }
}
