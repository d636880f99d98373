package app.di3;

/** StringIds2 holds the same resource ids as StringIds (callers use this name). */
public abstract class StringIds2 extends StringIds {
}
