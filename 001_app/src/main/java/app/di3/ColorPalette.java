package app.di3;

/** ColorPalette holds the same resource ids as ColorIds (callers use this name). */
public abstract class ColorPalette extends ColorIds {
}
