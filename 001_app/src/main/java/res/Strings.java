package res;

/** Strings holds the same resource ids as app.di3.StringIds (callers use this name). */
public abstract class Strings extends app.di3.StringIds {
}
