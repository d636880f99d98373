/*
 * Holds one shared instance of each of five common TimeInterpolators, built once in the static
 * block, and offers linear interpolation helpers for float and int values.
 */
package animation.util;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class InterpolatorUtils {
    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator fastOutSlowInInterpolator;
    public static final TimeInterpolator fastOutLinearInInterpolator;
    public static final TimeInterpolator linearOutSlowInInterpolator;
    public static final TimeInterpolator decelerateInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
        fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
        linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public static float lerp(float start, float end, float fraction) {
        // No clamping: a fraction outside 0 to 1 extrapolates, so lerp(10, 20, 1.5) returns 25.
        return start + (fraction * (end - start));
    }

    // Maps fraction from [startFraction, endFraction] onto [start, end], clamping outside that range.
    public static float lerpClamped(float start, float end, float startFraction, float endFraction, float fraction) {
        if (fraction <= startFraction) {
            return start;
        }
        // Example: lerpClamped(0, 100, 0.2, 0.6, 0.4) remaps 0.4 to 0.5 and returns 50. When
        // startFraction equals endFraction, one of the two checks returns before the division can
        // run.
        return fraction >= endFraction ? end : lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
    }

    public static int lerpInt(int start, int end, float fraction) {
        // Only the offset is rounded, so lerpInt(0, 3, 0.5) gives 0 + round(1.5) = 2.
        return start + Math.round(fraction * (end - start));
    }
}
