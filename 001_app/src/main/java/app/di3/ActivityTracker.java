/*
 * Follows activity lifecycle callbacks to remember the latest created activity, whether it was
 * destroyed, and whether the launcher activity is started. Subclasses are notified only when an
 * activity whose class matches the package's launch intent starts or stops.
 */
package app.di3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public boolean started;
    public boolean destroyed;
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        // A newly created activity clears any earlier destroyed state.
        destroyed = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an older, non-current activity leaves both fields unchanged.
        if (activity == currentActivity) {
            currentActivity = null;
            destroyed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        if (isMainActivity(activity)) {
            // The flag is set before the hook runs, so the subclass already sees the new state.
            started = true;
            onMainActivityStarted();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (isMainActivity(activity)) {
            started = false;
            onMainActivityStopped();
        }
    }

    /** The main screen is the launcher activity (MainActivity). */
    private static boolean isMainActivity(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launch intent or component, no activity counts as main and no hooks fire.
        return launch != null && launch.getComponent() != null
                && launch.getComponent().getClassName().equals(activity.getClass().getName());
    }

    public abstract void onMainActivityStarted();

    public abstract void onMainActivityStopped();
}
