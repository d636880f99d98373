package com.melrizo.player.view.troubleshooting.wizard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsWizardFragmentTest {
    private Backend backend;

    @After
    public void tearDown() {
        System.clearProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY);
        if (backend != null) backend.stop();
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

    // E20: menu_troubleshoot's wizard runs online → hosts → paired; an unpaired screen stops at "not paired" with its remedy
    @Test
    public void unpairedScreenStopsAtPairedCheck() throws Exception {
        backend = new Backend();
        System.setProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY, backend.url());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        DiagnosticWizardFragment wizard = DiagnosticWizardFragment.newInstance("uuid-1");
        wizard.show(activity.getSupportFragmentManager(), "DialogTag");
        for (int i = 0; i < 100 && !shows(wizard.getView(), "not paired"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertTrue(shows(wizard.getView(), "This screen is not paired"));
        assertTrue(shows(wizard.getView(), "Enter the pairing code"));
        assertTrue(shows(wizard.getView(), "PASS  Connected to the internet"));
    }
}
