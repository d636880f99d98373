package Q4;

/** BoolResourceIds holds the same resource ids as app.di3.DimenIds (callers use this name). */
public abstract class BoolResourceIds extends app.di3.DimenIds {
}
