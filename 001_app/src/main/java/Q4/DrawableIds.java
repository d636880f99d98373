package Q4;

/** DrawableIds holds the same resource ids as app.di3.DrawableIds (callers use this name). */
public abstract class DrawableIds extends app.di3.DrawableIds {
}
