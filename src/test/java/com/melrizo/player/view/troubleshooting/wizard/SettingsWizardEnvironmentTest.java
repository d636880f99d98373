package com.melrizo.player.view.troubleshooting.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsWizardEnvironmentTest {
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        System.setProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClientHolder.OUTSIDE_HOSTS_PROPERTY);
        backend.stop();
    }

    // the wizard's online probes and the geo time zone lookup answer through the stand-in; the zone is cached
    @Test
    public void probesAndTimeZoneThroughStandIn() {
        DiagnosticEnvironment env = new DiagnosticEnvironment(context, "uuid-1");
        assertTrue(env.hasInternet());
        assertEquals("UTC", env.timeZoneId());
        assertEquals("UTC", context.getSharedPreferences("tsw_geo", 0).getString("tz", ""));
    }
}
