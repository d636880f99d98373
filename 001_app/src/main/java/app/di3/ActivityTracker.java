package app.di3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.melrizo.player.view.main.MainActivity;

public abstract class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public boolean started;
    public boolean destroyed;
    public Activity currentActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
        destroyed = false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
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
        if (activity == currentActivity) {
            started = true;
            if (activity instanceof MainActivity) {
                onMainActivityStarted();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == currentActivity) {
            started = false;
            if (activity instanceof MainActivity) {
                onMainActivityStopped();
            }
        }
    }

    public abstract void onMainActivityStarted();

    public abstract void onMainActivityStopped();
}
