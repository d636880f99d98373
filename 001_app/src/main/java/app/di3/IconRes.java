package app.di3;

/** IconRes holds the same resource ids as DrawableIds (callers use this name). */
public abstract class IconRes extends DrawableIds {
}
