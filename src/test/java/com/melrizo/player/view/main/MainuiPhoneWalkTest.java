package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

import app.di3.ViewIds;

import com.melrizo.player.MainScreenRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screens a phone of 360 x 740 dp reaches by touch from the start: the pairing screen, the settings drawer a swipe opens and
 *  the dialogs its rows open. Every control they show has a size, lies on the screen and is what a finger on it presses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as on a device
@Config(qualifiers = "w360dp-h740dp-port")
public class MainuiPhoneWalkTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** The drawer rows that open a dialog or dialog fragment. */
    private static final int[] DIALOG_ROWS = {ViewIds.menu_network, ViewIds.menu_storage_status, ViewIds.menu_diagnosis,
            ViewIds.menu_console_log, ViewIds.menu_auto_update, ViewIds.menu_rotation, ViewIds.menu_mode, ViewIds.menu_refresh_interval,
            ViewIds.menu_duration, ViewIds.menu_options, ViewIds.menu_port_settings, ViewIds.menu_connection_type, ViewIds.menu_details,
            ViewIds.menu_troubleshoot, ViewIds.menu_settings_lock};

    @Test
    public void screensWithinThreeTouchesFitAPhone() throws Exception {
        MainActivity a = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> a.getMainViewModel().pairingCode.get() != null, 20));
        assertTouchable(a.getWindow().getDecorView(), "pairing screen");
        for (int row : DIALOG_ROWS) {
            swipeFromLeftEdge(a);
            if (row == DIALOG_ROWS[0]) assertTouchable(SettingsDrawerTest.list(a), "drawer");
            Dialog before = ShadowDialog.getLatestDialog();
            SettingsDrawerTest.tap(a, row);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String name = a.getResources().getResourceEntryName(row);
            assertTrue(name + " opens a dialog", dialog != before && dialog.isShowing());
            assertTouchable(dialog.getWindow().getDecorView(), name);
            dialog.dismiss();
            MainScreenRule.step(100);
        }
    }

    /** A finger's swipe from the left edge of the screen, as the drawer opens on a phone. */
    private static void swipeFromLeftEdge(MainActivity a) {
        View root = a.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, y, 0));
        for (int i = 1; i <= 10; i++) {
            MainScreenRule.step(16);
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, 2f + 25 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 252f, y, 0));
        assertTrue("a swipe opens the drawer", SettingsDrawerTest.settleOpen(a));
    }

    /** Each control shown under scope has a size and lies on the screen (a list's or scroll view's rows where the container shows
     *  them), and a finger put on its centre presses it (nothing covers it); the finger is taken off without a click. */
    private static void assertTouchable(View scope, String where) {
        MainScreenRule.step(100);
        DisplayMetrics screenSize = scope.getResources().getDisplayMetrics();
        List<View> controls = controls(scope, new ArrayList<>());
        assertTrue(where + " shows controls", !controls.isEmpty());
        for (View control : controls) {
            String name = where + ": " + control.getClass().getSimpleName() + " " + (control.getId() > 0 && control.getId() >>> 24 != 0 ? control.getResources().getResourceEntryName(control.getId()) : "");
            assertTrue(name + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
            View container = scroller(control);
            if (container != null) {
                Rect shown = new Rect();
                container.getGlobalVisibleRect(shown);
                if (!shown.contains(box.centerX(), box.centerY())) continue;   // reached by scrolling
                box.intersect(shown);
            }
            View window = control.getRootView();
            assertTrue(name + " lies on the screen", new Rect(0, 0, Math.min(window.getWidth(), screenSize.widthPixels),
                    Math.min(window.getHeight(), screenSize.heightPixels)).contains(box));
            float x = box.exactCenterX(), y = box.exactCenterY();
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            MainScreenRule.step(150);   // in a list or scroll view the press comes after the tap timeout
            boolean pressed = control.isPressed();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_CANCEL, x, y, 0));
            assertTrue(name + " is pressed by a finger on it", pressed);
        }
    }

    /** The clickable views and selectable list rows that show under v. */
    private static List<View> controls(View v, List<View> found) {
        if (!v.isShown()) return found;
        if (v.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) v.getParent();
            if (list.getAdapter().isEnabled(list.getPositionForView(v))) found.add(v);
            return found;
        }
        if (v.isClickable() && v.isEnabled() && !(v instanceof AdapterView)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) controls(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** The list or scroll view the control lies in, or null. */
    private static View scroller(View control) {
        for (Object p = control.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AbsListView || p instanceof ScrollView) return (View) p;
        }
        return null;
    }
}
