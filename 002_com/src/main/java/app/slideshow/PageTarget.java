package app.slideshow;

/** A page to move the pager to; {@code instant} when it is not a neighbour (no smooth scroll). */
public class PageTarget {
    public final int position;
    public final boolean instant;

    public PageTarget(int position, boolean instant) {
        this.position = position;
        this.instant = instant;
    }
}
