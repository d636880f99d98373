/*
 * Abstract class with no members, fields or behaviour of its own.
 */
package app.binding;

public abstract class EmptyBaseN { }
