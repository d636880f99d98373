package app.serial;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import backend.SerialSensor;

import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTriggerRuleTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static String shown(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
        return f instanceof DisplayFragment ? String.valueOf(((DisplayFragment) f).getAssetId()) : "";
    }

    // a device update names the sensor asset and its serial port; a line the sensor sends that matches a trigger rule
    // (glob "TEMP>3?*") switches the screen to the rule's asset and sends the rule's command back to the sensor
    @Test
    public void sensorLineSwitchesContentAndAnswers() throws Exception {
        try (SerialSensor sensor = new SerialSensor()) {
            screen.backend.files.put("alarm.png", new byte[2048]);
            screen.backend.seed(JsonParser.parseString("{assets:[{_id:'sensor-h1',type:'sensor',rules:[{value:'TEMP>3?*',"
                    + "currentType:'asset',currentAssetId:'alarm',commandIds:['ack'],asset:{_id:'alarm',type:'file',fileType:'image',"
                    + "AWSS3ID:'alarm.png',bucket:'b',filename:'alarm',duration:30}}]}]}").getAsJsonObject());
            MainActivity activity = screen.start();
            assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
            screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), JsonParser.parseString("{accountId:'demo',"
                    + "sensorAssetId:'sensor-h1',sensorComData:{connection:{path:'" + sensor.path() + "'},"
                    + "commands:[{id:'ack',value:'ACK',encoding:'ascii',eol:'\\n'}]}}").getAsJsonObject());
            assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().sensorPort.isPortOpen(), 20));

            for (int i = 0; i < 20 && !shown(activity).endsWith("alarm"); i++) {   // the sensor reports every second
                sensor.send("TEMP>38.5\n");
                MainScreenRule.waitFor(() -> shown(activity).endsWith("alarm"), 1);
            }
            assertTrue(shown(activity).endsWith("alarm"));
            assertTrue(MainScreenRule.waitFor(() -> sensor.received().contains("ACK\n"), 5));
        }
    }
}
