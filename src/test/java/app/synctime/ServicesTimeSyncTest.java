package app.synctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;

import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTimeSyncTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // a device update turns syncPlay on; the app looks for SyncTime* masters over NSD, connects to the one the LAN
    // announces and its clock (App.clock) takes the master's time
    @Test
    public void clockTakesTheLanMastersTime() throws Exception {
        final long ahead = 3_600_000L;   // the master's clock runs one hour ahead
        SyncServer master = new SyncServer(() -> System.currentTimeMillis() + ahead, 0);
        try {
            App app = App.getInstance();
            screen.start();
            screen.updateDevice("{accountId:'demo',syncPlay:true}");
            NsdManager nsd = (NsdManager) app.getSystemService(Context.NSD_SERVICE);
            assertTrue(MainScreenRule.waitFor(() -> shadowOf(nsd).getDiscoveryListeners("_http._tcp.") != null, 20));

            NsdServiceInfo found = new NsdServiceInfo();   // what the LAN announces
            found.setServiceName("SyncTime-master");
            found.setServiceType("_http._tcp.");
            shadowOf(nsd).getDiscoveryListeners("_http._tcp.").get(0).onServiceFound(found);
            assertEquals(1, shadowOf(nsd).getResolveListeners(found).size());
            found.setHost(InetAddress.getLoopbackAddress());
            found.setPort(master.getPort());
            shadowOf(nsd).getResolveListeners(found).get(0).onServiceResolved(found);

            assertTrue(MainScreenRule.waitFor(() -> Math.abs(app.getClockTime() - System.currentTimeMillis() - ahead) < 1000, 15));
            assertEquals(master.getPort(), app.clock.getConnectedHost().port);
        } finally {
            master.close();
        }
    }
}
