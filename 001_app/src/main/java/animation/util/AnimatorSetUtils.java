package animation.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.List;

public abstract class AnimatorSetUtils {
    public static void playTogetherWithDuration(AnimatorSet set, List items) {
        Animator animator;
        long duration = 0;
        int len = items.size();
        for (int i = 0; i < len; ++i) {
            animator = (Animator) items.get(i);
            duration = Math.max(duration, animator.getStartDelay() + animator.getDuration());
        }

        // A no-op animator spanning the longest child keeps the set running for the full duration.
        animator = ValueAnimator.ofInt(0, 0);
        animator.setDuration(duration);
        // The padding animator is inserted at index 0, so items is modified and must be a mutable
        // list. Example: children (delay 100, duration 300) and (0, 250) give a 400 ms pad.
        items.add(0, animator);
        set.playTogether(items);
    }
}
