package app.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.comm.ComError;
import app.playback.PlaybackSession;
import app.playback.TriggerController;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.TriggerRule;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServicesTriggerRuleTest {

    private static PlayerData fire(String reading) throws Exception {
        TriggerRule rule = new TriggerRule();
        rule.value = "TEMP>3?*";                       // wildcard rule on the sensor line
        rule.currentType = "asset";
        rule.currentAssetId = "alarm";
        rule.asset = new Assets();
        rule.asset._id = "alarm";
        Assets sensor = new Assets();
        sensor.triggerRules = Collections.singletonList(rule);
        AtomicReference<PlayerData> shown = new AtomicReference<>();
        TriggerRuleMatcher matcher = new TriggerRuleMatcher();
        matcher.setDevice(new Device());
        matcher.setAssets(sensor);
        matcher.setListener(new TriggerController.Listener() {
            public void onRuleMatched(PlaybackSession session, TriggerRule matchedRule) { }
            public void onDataChanged(TriggerRule r, PlayerData data) { shown.set(data); }
            public void onDeviceRule(Device device, TriggerRule r) { }
        });
        matcher.start(new ComEvent(new ComError(reading)));
        for (int i = 0; i < 50 && shown.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        matcher.reset();
        return shown.get();
    }

    // H1: a sensor reading that matches a trigger rule switches content to the rule's asset; others do not
    @Test
    public void matchingReadingSwitchesContent() throws Exception {
        PlayerData data = fire("TEMP>38.5");
        assertNotNull(data);
        assertEquals("alarm", ((DisplayData) data).currentAssetId);
        assertNull(fire("HUM>80"));
    }
}
