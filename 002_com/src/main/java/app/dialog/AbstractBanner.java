/*
 * Declares an empty abstract base type in the dialog package, with no members.
 */
package app.dialog;

public abstract class AbstractBanner {}
