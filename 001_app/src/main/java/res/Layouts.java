package res;

/** Layouts holds the same resource ids as app.di3.MenuIds (callers use this name). */
public abstract class Layouts extends app.di3.MenuIds {
}
