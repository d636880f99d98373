package app.dashboard;

public abstract class ImageHash {

    /** Returns 0xAARRGGBB's BT.601-ish integer luma (weights 77,151,28, shift 8). */
    public static int luma(int pixel) {
        int r = (pixel >> 16) & 0xFF;
        int g = (pixel >> 8) & 0xFF;
        int b = pixel & 0xFF;
        return (r * 77 + g * 151 + b * 28) >> 8;
    }

    /** Population variance of pixel luma; 0 for empty or invalid input. */
    public static double variance(int[] px, int w, int h) {
        int n = pixelCount(px, w, h);
        if (n <= 0) {
            return 0.0;
        }
        double mean = 0.0;
        for (int i = 0; i < n; i++) {
            mean += luma(px[i]);
        }
        mean /= n;
        double acc = 0.0;
        for (int i = 0; i < n; i++) {
            double d = luma(px[i]) - mean;
            acc += d * d;
        }
        return acc / n;
    }

    /** Blank when the input is empty or invalid, or {@code variance < 25.0}. */
    public static boolean isBlank(int[] px, int w, int h) {
        int n = pixelCount(px, w, h);
        if (n <= 0) {
            return true;
        }
        return variance(px, w, h) < 25.0;
    }

    /**
     * Difference hash: luma, 9×8 int-average cells, left-vs-right neighbour differences packed row-major.
     */
    public static long dHash(int[] px, int w, int h) {
        if (pixelCount(px, w, h) <= 0) {
            return 0L;
        }
        int[] c = computeCells(px, w, h);
        // Pack bits row-major, r*8+c, MSB first.
        long hash = 0L;
        for (int r = 0; r < 8; r++) {
            for (int ci = 0; ci < 8; ci++) {
                int i = r * 9 + ci;
                long bit = c[i] > c[i + 1] ? 1L : 0L;
                hash = (hash << 1) | bit;
            }
        }
        return hash;
    }

    private static int pixelCount(int[] px, int w, int h) {
        if (px == null || w <= 0 || h <= 0) {
            return -1;
        }
        int n = w * h;
        if (n > px.length) {
            return -1;
        }
        return n;
    }

    /**
     * 9 columns × 8 rows of cell averages; empty cells are 0.
     * Column i spans [(i*w)/9, ((i+1)*w)/9), row r spans [(r*h)/8, ((r+1)*h)/8), each at least one pixel.
     */
    private static int[] computeCells(int[] px, int w, int h) {
        int[] c = new int[72];
        for (int r = 0; r < 8; r++) {
            int y0 = (int) ((long) r * h / 8);
            int y1 = (int) ((long) (r + 1) * h / 8);
            if (y1 <= y0) {
                y1 = Math.min(h, y0 + 1);
            }
            for (int ci = 0; ci < 9; ci++) {
                int x0 = (int) ((long) ci * w / 9);
                int x1 = (int) ((long) (ci + 1) * w / 9);
                if (x1 <= x0) {
                    x1 = Math.min(w, x0 + 1);
                }

                long sum = 0;
                int count = 0;
                for (int y = y0; y < y1; y++) {
                    int rowBase = y * w;
                    for (int x = x0; x < x1; x++) {
                        sum += luma(px[rowBase + x]);
                        count++;
                    }
                }
                c[r * 9 + ci] = (x1 >= x0 && y1 > y0 && count > 0) ? (int) (sum / count) : 0;
            }
        }
        return c;
    }

    /** Hamming distance between two hashes (Long#bitCount). */
    public static int hammingDistance(long a, long b) {
        return Long.bitCount(a ^ b);
    }


}
