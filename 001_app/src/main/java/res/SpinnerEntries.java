package res;

/** SpinnerEntries holds the same resource ids as app.di3.LayoutIds (callers use this name). */
public abstract class SpinnerEntries extends app.di3.LayoutIds {
}
