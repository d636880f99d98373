package com.melrizo.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.cache.PageCache;
import app.monitor.NetworkMonitor;

import com.melrizo.player.vo.DeviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainuiConfigFallbackTest {

    // B6 error path: no appCfgs from the server and no bundled conf.json: an empty config (app defaults), no crash
    @Test
    public void missingBundledConfigGivesDefaults() {
        DeviceConfig config = ConfigUtils.loadFromAssets(RuntimeEnvironment.getApplication(), "conf.json");
        assertNotNull(config);
    }

    // B6/B4 trigger: the main screen hears connectivity changes on the main thread until it unregisters
    @Test
    public void networkChangesReachTheScreenWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> changes = new ArrayList<>();
        NetworkMonitor monitor = new NetworkMonitor(new PageCache(), changes::add);
        monitor.register(context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        monitor.unregister(context);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes.size());
    }
}
