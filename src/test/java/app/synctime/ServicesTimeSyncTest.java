package app.synctime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.melrizo.player.util.synctime.client.Host;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTimeSyncTest {

    // H8: a player syncs its clock to a LAN master over the TCP sync/echo protocol (two instances on loopback)
    @Test
    public void clientTakesTheMastersTime() throws Exception {
        final long masterOffset = 3_600_000L; // the master's clock runs one hour ahead
        SyncServer master = new SyncServer(() -> System.currentTimeMillis() + masterOffset, 0);
        CountDownLatch synced = new CountDownLatch(1);
        SyncClient client = new SyncClient(new Host(InetAddress.getLoopbackAddress(), master.getPort()),
                new SyncClient.SyncClientListener() {
                    @Override public void onConnected(Host host) { }
                    @Override public void onDisconnected(Host host, long lastServerTime, long lastOffset) { }
                    @Override public void onFirstSync() { synced.countDown(); }
                });
        try {
            assertTrue("no sync from the master", synced.await(10, TimeUnit.SECONDS));
            long shared = client.getServerTime() + (SystemClock.elapsedRealtime() - client.getLastSyncTime());
            long expected = System.currentTimeMillis() + masterOffset;
            assertEquals(expected, shared, 2000);
            assertEquals(master.getPort(), client.getHost().port);
        } finally {
            client.close();
            master.close();
        }
    }
}
