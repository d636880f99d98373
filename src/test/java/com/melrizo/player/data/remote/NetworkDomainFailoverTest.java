package com.melrizo.player.data.remote;

import static org.junit.Assert.*;

import backend.Backend;

import com.melrizo.player.App;
import com.melrizo.player.vo.ApiServer;
import com.melrizo.player.vo.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** REST domain failover (RestDataDomain + NetworkMonitor + the host-from-tag interceptor). */
@RunWith(RobolectricTestRunner.class)
public class NetworkDomainFailoverTest {
    private Backend down;
    private Backend up;
    private App app;

    @Before
    public void setUp() throws Exception {
        down = new Backend();
        down.down = true;
        up = new Backend();
        app = App.getInstance();
        app.settings.setServerUrl(null);
        com.google.gson.JsonArray cfgs = com.google.gson.JsonParser.parseString("[{\"fallbackApiServerURL\":\"\"}]").getAsJsonArray();
        up.appCfgs.put("android-fireos", cfgs);
        up.appCfgs.put("android-dev", cfgs);
    }

    @After
    public void tearDown() {
        down.stop();
        up.stop();
    }

    private void servers(String main, String fallback) {
        DeviceConfig config = new DeviceConfig();
        config.apis = new ArrayList<>();
        config.apis.add(new ApiServer(main, 10));
        config.fallbackApiServerURL = fallback;
        app.networkMonitor.applyConfig(config);
    }

    // when the first domain answers 503 the call goes on to the next one
    @Test
    public void failsOverToNextDomain() {
        servers(down.url(), up.url());
        List result = (List) app.restDataDomain.fetchDefault().blockingGet();
        assertEquals(1, result.size());
        assertTrue(down.log.stream().anyMatch(l -> l.startsWith("REST GET /api/v5.0/appCfgs/")));
        assertTrue(up.log.stream().anyMatch(l -> l.startsWith("REST GET /api/v5.0/appCfgs/")));
    }

    // when every domain is down the call fails
    @Test(expected = RuntimeException.class)
    public void failsWhenAllDomainsDown() {
        up.down = true;
        servers(down.url(), up.url());
        app.restDataDomain.fetchDefault().blockingGet();
    }

    // a failure long after an earlier one, with answers between, does not take a domain out
    @Test
    public void answersBetweenFailuresKeepDomain() throws Exception {
        DeviceConfig config = new DeviceConfig();
        config.apis = new ArrayList<>();
        config.apis.add(new ApiServer(down.url(), 0));
        config.apis.add(new ApiServer(up.url(), 10));
        config.apiServerURLGiveupAfter = 1;
        app.networkMonitor.applyConfig(config);
        app.networkMonitor.reportResult(up.url(), false);
        app.networkMonitor.reportResult(up.url(), true);
        Thread.sleep(1100);
        app.networkMonitor.reportResult(up.url(), true);
        app.networkMonitor.reportResult(up.url(), false);
        assertEquals(up.url(), app.networkMonitor.getDomain());
    }
}
