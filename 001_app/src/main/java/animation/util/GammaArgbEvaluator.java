/*
 * Interpolates packed ARGB colors for property animations: red, green and blue are raised to the
 * power 2.2, blended, then raised to 1/2.2, while alpha blends directly. No per-call state is
 * kept, so the one instance from getInstance can serve every animation, and evaluate unboxes its
 * arguments for evaluateGammaArgb.
 */
package animation.util;

import android.animation.TypeEvaluator;

public class GammaArgbEvaluator implements TypeEvaluator {
    private static final GammaArgbEvaluator INSTANCE;

    static {
        INSTANCE = new GammaArgbEvaluator();
    }

    public GammaArgbEvaluator() {
        super();
    }

    public static GammaArgbEvaluator getInstance() {
        return GammaArgbEvaluator.INSTANCE;
    }

    // Interpolates the color channels in linear space (gamma 2.2), alpha linearly.
    public Integer evaluateGammaArgb(float fraction, Integer startValue, Integer endValue) {
        // The shift is arithmetic, so a color with alpha of 128 or more fills the high bits with
        // ones; the 0xFF mask keeps only the alpha byte.
        float startA = ((int) startValue >> 24 & 0xFF) / 255f;
        float endA = ((int) endValue >> 24 & 0xFF) / 255f;

        int startInt = startValue;
        float startR = ((float)(startInt >> 16 & 0xFF)) / 255f;
        float startG = ((float)(startInt >> 8 & 0xFF)) / 255f;
        float startB = ((float)(startInt & 0xFF)) / 255f;
        int endInt = endValue;
        float endR = ((float)(endInt >> 16 & 0xFF)) / 255f;
        float endG = ((float)(endInt >> 8 & 0xFF)) / 255f;
        float endB = ((float)(endInt & 0xFF)) / 255f;
        startR = (float)Math.pow(startR, 2.2);
        startG = (float)Math.pow(startG, 2.2);
        startB = (float)Math.pow(startB, 2.2);
        endR = (float)Math.pow(endR, 2.2);
        endG = (float)Math.pow(endG, 2.2);
        endB = (float)Math.pow(endB, 2.2);
        // Example: halfway from black to white each channel blends to 0.5 here, then converts back
        // to about 0.73, giving 186 instead of a plain blend's 128.
        float red = startR + (endR - startR) * fraction;
        float green = startG + (endG - startG) * fraction;
        float blue = startB + (endB - startB) * fraction;
        red = (float)Math.pow(red, 0.454545454545454545);
        float scale = 255f;
        int alpha = Math.round(((endA - startA) * fraction + startA) * scale);
        int greenInt = Math.round((float)Math.pow(green, 0.454545454545454545) * scale);
        // Alpha, red, green and blue go back at shifts 24, 16, 8 and 0; alpha above 127 sets the
        // sign bit, so opaque results are negative.
        return Integer.valueOf(Math.round((float)Math.pow(blue, 0.454545454545454545) * scale) | (alpha << 24 | (Math.round(red * scale) << 16 | greenInt << 8)));
    }

    @Override  // android.animation.TypeEvaluator
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return this.evaluateGammaArgb(fraction, ((Integer)startValue), ((Integer)endValue));
    }
}
