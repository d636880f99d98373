package app.res;

/** StringIds holds the same resource ids as app.di3.StringIds (callers use this name). */
public abstract class StringIds extends app.di3.StringIds {
}
