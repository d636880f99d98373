package com.melrizo.player.view.main;

import static org.junit.Assert.assertTrue;

import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.base.BasePlayerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainuiMainScreenTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // B3: the launcher activity starts and hosts the player BasePlayerFragment.createFor picks for the content
    @Test
    public void launcherHostsPlayer() throws Exception {
        MainActivity activity = screen.start();
        activity.getMainViewModel().setStandalone(true);
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof BasePlayerFragment, 10));
    }
}
