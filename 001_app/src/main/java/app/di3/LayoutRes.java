package app.di3;

/** LayoutRes holds the same resource ids as MenuIds (callers use this name). */
public abstract class LayoutRes extends MenuIds {
}
