package Q4;

/** ViewIds holds the same resource ids as app.di3.ViewIds (callers use this name). */
public abstract class ViewIds extends app.di3.ViewIds {
}
