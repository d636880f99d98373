package app.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment transactions used by the main screen, the kiosk and the split screen (state loss allowed: the player runs unattended). */
public final class FragmentHelper {

    private FragmentHelper() {
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static void addFragment(FragmentManager fm, Fragment fragment, String tag, int containerId) {
        fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void replace(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fm, Fragment fragment, String tag, int containerId) {
        fm.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public static void remove(FragmentManager fm, Fragment fragment) {
        removeFragment(fm, fragment);
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void removeFragment(FragmentManager fm, String tag) {
        removeFragment(fm, fm.findFragmentByTag(tag));
    }

    public static void removeAllFragments(FragmentManager fm) {
        if (fm.getFragments().isEmpty()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /** Drops the player fragments before the state is saved, so that they are built anew instead of restored. */
    public static void saveState(FragmentManager fm) {
        if (!fm.isStateSaved()) {
            removeAllFragments(fm);
        }
    }

    /** True when no fragment is left in the manager (its player must be loaded again). */
    public static boolean isStateSaved(FragmentManager fm) {
        return fm.getFragments().isEmpty();
    }
}
