package z5;

import static org.junit.Assert.assertEquals;

import app.di3.AppDependencies;
import app.display.DisplayController;

import com.melrizo.player.App;
import com.melrizo.player.vo.CrashlyticsMetrics;
import com.melrizo.player.vo.HealthMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTelemetryTest {

    // the hourly health report carries the counts since the last report; the Crashlytics 1 h sums don't count them twice
    @Test
    public void countsAreNotDoubled() {
        AppDependencies counters = App.getInstance().appDependencies;
        counters.takeDropFrameCount();
        counters.takeWebViewHangCount();
        DeviceHealthCollector collector = new DeviceHealthCollector(App.getInstance(), counters,
                new DisplayController(App.getInstance()));

        counters.addDropFrames(5);
        counters.incrementWebViewHangCount();
        CrashlyticsMetrics first = collector.collectCrashlyticsMetrics();
        assertEquals(5, first.dropFrame1h);

        HealthMetrics report = collector.collectHealthMetrics();
        assertEquals(5, report.dropFrameCount);
        assertEquals(1, report.webViewHangCount);

        counters.addDropFrames(2);
        CrashlyticsMetrics second = collector.collectCrashlyticsMetrics();
        assertEquals(7, second.dropFrame1h);
        assertEquals(1, second.webViewHang1h);
        assertEquals(2, collector.collectHealthMetrics().dropFrameCount);
    }
}
