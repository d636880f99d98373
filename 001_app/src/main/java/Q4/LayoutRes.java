package Q4;

/** LayoutRes holds the same resource ids as app.di3.MenuIds (callers use this name). */
public abstract class LayoutRes extends app.di3.MenuIds {
}
