/*
 * Exposes two public, non-final static int ids that any class may overwrite.
 */
package app.di3;

public abstract class RawIds {
    public static int rawA = 0x7f110002;

    public static int rawB = 0x7f110003;
}
