package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.databinding.ObservableFloat;

import app.cache.PageCache;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.ExternalPort;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.Range;
import com.melrizo.player.vo.ScheduleFeature;
import com.melrizo.player.vo.ScheduleItem;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesPowerScheduleTest {

    private int modeChanges;

    private PowerScheduler scheduler(ObservableFloat dim) {
        return new PowerScheduler(new PageCache(), new DisplayController(RuntimeEnvironment.getApplication()),
                new ExternalPort(RuntimeEnvironment.getApplication()), dim, true, new PowerScheduler.PowerCallback() {
                    @Override public void onModeChanged() { modeChanges++; }
                    @Override public void onTimerElapsed() { }
                });
    }

    private static Device device(long startMs, long endMs, String power) {
        Device device = new Device();
        device.accountId = "acc-1";
        device.feature = new FeatureRest();
        ScheduleItem item = new ScheduleItem();
        item.range = new Range();
        item.range.startDate = DateUtils.formatUtc(new Date(startMs));
        item.range.endDate = DateUtils.formatUtc(new Date(endMs));
        item.feature = new ScheduleFeature();
        item.feature.power = power;
        item.feature.brightness = 40;
        item.feature.volume = 30;
        device.scheduleOps = new ArrayList<>();
        device.scheduleOps.add(item);
        return device;
    }

    private static void settle(PowerScheduler s) throws InterruptedException {
        for (int i = 0; i < 100 && s.getPowerState() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // H6: inside an "off" window the screen goes off, the dim level follows the window's brightness
    @Test
    public void offWindowTurnsScreenOff() throws Exception {
        ObservableFloat dim = new ObservableFloat(0f);
        PowerScheduler s = scheduler(dim);
        long now = System.currentTimeMillis();
        s.update(device(now - 3_600_000L, now + 3_600_000L, "off"), new AppConfig(), true);
        settle(s);
        assertNotNull(s.getPowerState());
        assertFalse(s.getPowerState());
        assertEquals(2, s.getModeCode());
        assertEquals(0.6f, dim.get(), 0.001f);
        assertTrue(s.getSchedule());
        assertEquals(1, modeChanges);
    }

    // H6 rule: before the first window the display stays off until it starts; the label shows start - end
    @Test
    public void offUntilNextWindow() throws Exception {
        PowerScheduler s = scheduler(new ObservableFloat(0f));
        long now = System.currentTimeMillis();
        long start = now + 2 * 3_600_000L;
        s.update(device(start, start + 3_600_000L, "on"), new AppConfig(), true);
        settle(s);
        assertFalse(s.getPowerState());
        String label = s.getPowerMode();
        assertNotNull(label);
        assertEquals(DateUtils.formatTime(new Date(start)), label.substring(0, label.indexOf(" - ")));
        s.update(null, null, true);
        assertTrue(s.isOn());
    }
}
