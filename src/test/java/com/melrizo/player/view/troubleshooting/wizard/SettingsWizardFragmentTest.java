package com.melrizo.player.view.troubleshooting.wizard;

import static com.melrizo.player.view.main.SettingsDrawerTest.deviceUuid;
import static com.melrizo.player.view.main.SettingsDrawerTest.key;
import static com.melrizo.player.view.main.SettingsDrawerTest.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.di3.ViewIds;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class SettingsWizardFragmentTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    @After
    public void tearDown() {
        System.clearProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    // the troubleshooting row's wizard runs online → player servers; with the player's server down it stops there and
    // names the host that cannot be reached
    @Test
    public void serverDownStopsAtServersCheck() throws Exception {
        System.setProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY, screen.backend.url());   // the online probes' hosts
        MainActivity a = screen.start();
        deviceUuid(screen);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        int closed;
        try (ServerSocket free = new ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        App.getInstance().settings.setServerUrl("http://127.0.0.1:" + closed);   // the player's server is down

        key(a, KeyEvent.KEYCODE_MENU);
        tap(a, ViewIds.menu_troubleshoot);
        Fragment wizard = a.getSupportFragmentManager().findFragmentByTag("DialogTag");
        assertTrue(wizard instanceof DiagnosticWizardFragment);
        assertTrue(MainScreenRule.waitFor(() -> shows(wizard.getView(), "cannot be reached"), 30));
        assertTrue(shows(wizard.getView(), "These servers cannot be reached: 127.0.0.1"));
        assertTrue(shows(wizard.getView(), "PASS  Connected to the internet"));
    }
}
