/*
 * Public abstract type that inherits the null-first helper and declares nothing.
 */
package app.util.ordering;

public abstract class NullsafeComparator extends OrderingBase {
}
