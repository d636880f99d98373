package app.di3;

/** ErrorImageIds holds the same resource ids as DrawableIds (callers use this name). */
public abstract class ErrorImageIds extends DrawableIds {
}
