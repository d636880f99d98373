/*
 * Shuffles a list and then tries to break up runs of three neighbours with the same track label or
 * four with the same artist label. Items with an empty label never form a run.
 */
package app.bgmusic;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public abstract class SpacedShuffle {
    
    public interface Labeler {
        String label(Object item);
    }
    
    /**
     * Walks from index 2. When the item at i closes a run, swapWithLater looks for a later item
     * that clears it. Only index i is rechecked, so a swap can move a run further down, where a
     * later step sees it. For example, labels A, A, A, B at i 2 become A, A, B, A.
     */
    private static void breakRuns(List list, 
                                   Labeler trackLabeler, 
                                   Labeler artistLabeler) {
        for (int i = 2; i < list.size(); i++) {
            int limit = list.size() - i;
            int j = 0;
            while (j < limit && 
                   (hasRunOfThree(list, i, trackLabeler) || 
                    hasRunOfFour(list, i, artistLabeler)) &&
                   swapWithLater(list, i, trackLabeler, artistLabeler)) {
                j++;
            }
        }
    }
    
    public static void shuffleSpaced(List list, 
                                      Labeler trackLabeler, 
                                      Labeler artistLabeler) {
        // Lists of three or fewer items are only shuffled. Three items cannot hold a run of four,
        // and a run of three at the last index has no later item to swap with.
        if (list.size() <= 3) {
            Collections.shuffle(list);
        } else {
            Collections.shuffle(list);
            breakRuns(list, trackLabeler, artistLabeler);
        }
    }
    
    /**
     * Tries each later index in order, keeping the first swap that leaves no run at idx and
     * undoing the others; it returns false when none works.
     */
    private static boolean swapWithLater(List list, int idx, 
                                          Labeler trackLabeler, 
                                          Labeler artistLabeler) {
        for (int i = idx + 1; i < list.size(); i++) {
            Object temp = list.get(idx);
            list.set(idx, list.get(i));
            list.set(i, temp);
            
            if (!hasRunOfThree(list, idx, trackLabeler) && 
                !hasRunOfFour(list, idx, artistLabeler)) {
                return true;
            }
            
            list.set(i, list.get(idx));
            list.set(idx, temp);
        }
        return false;
    }
    
    private static boolean hasRunOfThree(List list, int idx, Labeler labeler) {
        if (idx < 2) {
            return false;
        }
        String current = labeler.label(list.get(idx));
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        return current.equals(labeler.label(list.get(idx - 1))) &&
               current.equals(labeler.label(list.get(idx - 2)));
    }
    
    private static boolean hasRunOfFour(List list, int idx, Labeler labeler) {
        if (idx < 3) {
            return false;
        }
        String current = labeler.label(list.get(idx));
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        return current.equals(labeler.label(list.get(idx - 1))) &&
               current.equals(labeler.label(list.get(idx - 2))) &&
               current.equals(labeler.label(list.get(idx - 3)));
    }
}
