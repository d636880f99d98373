/*
 * Empty abstract class with no fields or methods of its own.
 */
package app.slide;

public abstract class LegacySlideFragment {
}
