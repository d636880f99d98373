package com.melrizo.player.view.kioskplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.kiosk.KioskState;

import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.NavigationConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainuiKioskNavTest {
    private final List<String> events = new ArrayList<>();

    // D1: the web overlay's bar: back/forward/home go to the kiosk view, volume buttons only when configured, back greyed at history start
    @Test
    public void overlayBarDrivesKioskView() {
        KioskNavLayout nav = new KioskNavLayout(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(nav, new FrameLayout.LayoutParams(-2, -2));
        nav.setListeners(new KioskNavLayout.NavigationListener() {
            public void goBack() { events.add("back"); }
            public void goForward() { events.add("forward"); }
            public void resetAndHide() { events.add("home"); }
        }, new KioskNavLayout.ActionListener() {
            public void volumeUp() { events.add("up"); }
            public void volumeDown() { events.add("down"); }
        });
        KioskAsset asset = new KioskAsset();
        asset.navigationConfig = new NavigationConfig();
        asset.navigationConfig.iconPos = "bottomRight";
        nav.bind(KioskNavLayout.NavLayoutConfig.create(asset, true), (ViewGroup) nav.getParent());
        nav.setNavState(false, true);
        assertFalse(nav.getChildAt(0).isEnabled());   // back: nothing to go back to
        for (int i = 0; i < nav.getChildCount(); i++) if (nav.getChildAt(i).isEnabled()) nav.getChildAt(i).performClick();
        assertEquals("[forward, home, down, up]", events.toString());
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.END,
                ((FrameLayout.LayoutParams) nav.getLayoutParams()).gravity);
    }

    // D3: while a kiosk session shows, the main player ducks and the settings drawer stays closed; both return after it
    @Test
    public void sessionDucksMainPlayer() {
        KioskState state = new KioskState();
        state.setVisibilityListener(shown -> events.add("duck=" + shown));
        state.setKioskActive(true);
        assertFalse(state.isSettingsEnabled());
        state.setKioskActive(true);
        state.setKioskActive(false);
        assertTrue(state.isSettingsEnabled());
        assertEquals("[duck=true, duck=false]", events.toString());
    }
}
