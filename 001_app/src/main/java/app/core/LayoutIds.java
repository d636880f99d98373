package app.core;

/** LayoutIds holds the same resource ids as app.di3.LayoutIds (callers use this name). */
public abstract class LayoutIds extends app.di3.LayoutIds {
}
