package app.dashboard;

/**
 * Immutable rectangle with int coordinates.
 */
public final class CaptureRect {

    public final int left;
    public final int top;
    public final int width;
    public final int height;

    private CaptureRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Intersects (l,t,w,h) with [0,0,canvasW,canvasH]. Returns null if any size is not positive
     * or the result is empty after clip.
     */
    public static CaptureRect intersect(int l, int t, int w, int h, int canvasW, int canvasH) {
        if (w <= 0 || h <= 0 || canvasW <= 0 || canvasH <= 0) {
            return null;
        }
        int rl = Math.max(0, l);
        int rt = Math.max(0, t);
        int rr = Math.min(canvasW, l + w);
        int rb = Math.min(canvasH, t + h);
        if (rr <= rl || rb <= rt) {
            return null;
        }
        return new CaptureRect(rl, rt, rr - rl, rb - rt);
    }

    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    @Override
    public String toString() {
        return "CaptureRect{" + left + "," + top + " " + width + "x" + height + "}";
    }
}
