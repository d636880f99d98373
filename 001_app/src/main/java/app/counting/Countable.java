/*
 * Declares one int-returning count() method for types that report a count.
 */
package app.counting;

public interface Countable {
    int count();
}
