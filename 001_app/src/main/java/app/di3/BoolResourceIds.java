package app.di3;

/** BoolResourceIds holds the same resource ids as DimenIds (callers use this name). */
public abstract class BoolResourceIds extends DimenIds {
}
