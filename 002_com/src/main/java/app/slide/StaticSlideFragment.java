/*
 * Empty abstract class that declares no members; it only names a type.
 */
package app.slide;

public abstract class StaticSlideFragment {
}
