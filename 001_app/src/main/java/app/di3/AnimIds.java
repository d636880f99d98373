/*
 * Exposes two public, non-final static int ids that any code may reassign.
 */
package app.di3;

public abstract class AnimIds {
    public static int animA = 0x7f090002;

    public static int animB = 0x7f090003;
}
