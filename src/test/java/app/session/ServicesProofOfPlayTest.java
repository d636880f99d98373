package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesProofOfPlayTest {

    // with feature proofOfPlay on, the app's SessionManager keeps valid ViewRecords until taken; off keeps none
    @Test
    public void recordsKeptWhileProofOfPlayOn() {
        App app = (App) RuntimeEnvironment.getApplication();
        SessionManager session = app.sessionManager;
        Device device = new Device();
        device.feature = new FeatureRest();
        long now = System.currentTimeMillis();

        session.register("s1", device);
        session.addRecord(new ViewRecord("a1", now - 5000, now, 5000));
        assertTrue(session.takeRecords().isEmpty());

        device.feature.proofOfPlay = true;
        session.register("s2", device);
        session.addRecord(new ViewRecord("a1", now - 5000, now, 5000));
        session.addRecord(new ViewRecord("a2", now, now, 5000));      // zero span: not proof of play
        List<ViewRecord> taken = session.takeRecords();
        assertEquals(1, taken.size());
        assertEquals("a1", taken.get(0).assetId);
        assertTrue(session.takeRecords().isEmpty());

        session.unregister("s2");
        session.addRecord(new ViewRecord("a3", now - 5000, now, 5000));
        assertTrue(session.takeRecords().isEmpty());
    }
}
