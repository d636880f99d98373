package res;

/** BoolIds holds the same resource ids as app.di3.DimenIds (callers use this name). */
public abstract class BoolIds extends app.di3.DimenIds {
}
