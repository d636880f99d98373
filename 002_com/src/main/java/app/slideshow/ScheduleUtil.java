package app.slideshow;

/** A saved resume point: playlist item index and the time played of it. */
public class ScheduleUtil {
    public final int index;
    public final long elapsed;

    public ScheduleUtil(int index, long elapsed) {
        this.index = index;
        this.elapsed = elapsed;
    }
}
