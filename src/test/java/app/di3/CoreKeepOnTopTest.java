package app.di3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.melrizo.player.App;
import com.melrizo.player.vo.UserExitType;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class CoreKeepOnTopTest {

    /** Stands in for the launcher activity (the main screen) so its lifecycle can run alone. */
    public static class MainScreen extends Activity {
    }

    private final TestScheduler time = new TestScheduler();
    private App app;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        app = (App) RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
        pm.removeActivity(launcher);
        ComponentName main = new ComponentName(app, MainScreen.class);
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private Intent startedAfterTimeout() {
        time.advanceTimeBy(app.settings.getKeepOnTopTimeout() + 1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    // the main screen stopped without a user exit comes back in front after the timeout (action KEEP_ON_TOP)
    @Test
    public void stoppedMainScreenIsBroughtBackAfterTimeout() {
        ActivityController<MainScreen> screen = Robolectric.buildActivity(MainScreen.class).setup();
        screen.pause().stop();
        time.advanceTimeBy(app.settings.getKeepOnTopTimeout() - 1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent intent = startedAfterTimeout();
        assertNotNull(intent);
        assertEquals("KEEP_ON_TOP", intent.getAction());
        assertEquals(MainScreen.class.getName(), intent.getComponent().getClassName());
    }

    // not after a user exit, and not when the screen comes back by itself
    @Test
    public void userExitOrReturnCancelsKeepOnTop() {
        ActivityController<MainScreen> screen = Robolectric.buildActivity(MainScreen.class).setup();
        app.appStateManager.setUserExitType(UserExitType.EXIT_PRESSED);
        screen.pause().stop();
        assertNull(startedAfterTimeout());

        screen.start().resume();
        screen.pause().stop();
        screen.start();
        assertNull(startedAfterTimeout());
    }
}
