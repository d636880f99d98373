package com.melrizo.player.util.dashboardshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.dashboard.ScreenshotCache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ServicesDashboardShotsTest {

    private static int[] frame(int w, int h, int seed) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int v = ((i % w) * 255 / w + seed * (i / w)) & 0xff;
            px[i] = 0xff000000 | (v << 16) | (v << 8) | v;
        }
        return px;
    }

    // the page's readiness contract ends the placeholder at once
    @Test
    public void readinessContractLoads() {
        DashboardLoadDecider decider = new DashboardLoadDecider();
        assertEquals(DashboardLoadDecider.Outcome.KEEP_POLLING,
                decider.evaluate("{\"state\":\"loading\",\"renderCount\":0}", null, 0, 0, 1000));
        assertEquals(DashboardLoadDecider.Outcome.LOADED,
                decider.evaluate("{\"state\":\"rendered\",\"renderCount\":2,\"at\":5}", null, 0, 0, 2000));
        assertEquals(2, decider.getRenderCount());
    }

    // without the contract, a frame stable 3 times and at least 15 s loads; blank frames stop at the 90 s cap
    @Test
    public void pixelStabilityAndCap() {
        DashboardLoadDecider decider = new DashboardLoadDecider();
        int[] px = frame(64, 36, 3);
        assertEquals(DashboardLoadDecider.Outcome.KEEP_POLLING, decider.evaluate(null, px, 64, 36, 1000));
        assertEquals(DashboardLoadDecider.Outcome.KEEP_POLLING, decider.evaluate(null, px, 64, 36, 2000));
        assertEquals(DashboardLoadDecider.Outcome.KEEP_POLLING, decider.evaluate(null, px, 64, 36, 3000));
        assertEquals(DashboardLoadDecider.Outcome.LOADED, decider.evaluate(null, px, 64, 36, 15000));

        DashboardLoadDecider blank = new DashboardLoadDecider();
        int[] black = new int[64 * 36];
        assertEquals(DashboardLoadDecider.Outcome.KEEP_POLLING, blank.evaluate(null, black, 64, 36, 60000));
        assertEquals(DashboardLoadDecider.Outcome.CAP_REACHED, blank.evaluate(null, black, 64, 36, 90000));
    }

    // the last good shot is found for a slightly different view size, with its age label
    @Test
    public void cacheFindsNearestShot() throws Exception {
        File dir = Files.createTempDirectory("shots").toFile();
        ScreenshotCache cache = new ScreenshotCache(dir);
        long now = 1_700_000_000_000L;
        cache.put("dash1", 1920, 1080, new byte[]{1, 2, 3}, 42L, now - 30L * 3600_000L);
        ScreenshotCache.Shot shot = cache.getNearest("dash1", 1910, 1050);
        assertNotNull(shot);
        assertEquals(42L, shot.dHash);
        assertEquals("30h ago", ScreenshotCache.formatAge(shot.capturedAt, now));
        assertNull(cache.getNearest("dash1", 1280, 720));
        assertNull(ScreenshotCache.formatAge(now - 3600_000L, now));
    }
}
