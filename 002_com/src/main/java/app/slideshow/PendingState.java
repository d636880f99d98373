package app.slideshow;

import java.util.List;

/** Primary-zone timing for a secondary zone: slide count, selected position and order. */
public class PendingState {
    public final int slides;
    public int position;
    public List<Integer> order;

    public PendingState(int slides, int position, List<Integer> order) {
        this.slides = slides;
        this.position = position;
        this.order = order;
    }
}
