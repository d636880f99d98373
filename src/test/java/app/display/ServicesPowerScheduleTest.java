package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import java.util.Date;

import backend.SerialSensor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesPowerScheduleTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** scheduleOps with one window from an hour ago to an hour ahead. */
    private static String window(String feature) {
        long now = System.currentTimeMillis();
        return "scheduleOps:[{range:{startDate:'" + DateUtils.formatUtc(new Date(now - 3_600_000L)) + "',endDate:'"
                + DateUtils.formatUtc(new Date(now + 3_600_000L)) + "'},feature:" + feature + "}]";
    }

    /** Whether the music stream is at this percent of its range, as the display's volume is set. */
    private static boolean volumeAt(int percent) {
        AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) == Math.round(percent * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100f);
    }

    // inside a schedule window the display takes the window's volume and dimming; an unrelated device update (a rename)
    // keeps them while the window lasts
    @Test
    public void windowValuesSurviveARename() throws Exception {
        MainActivity activity = screen.start();
        MainViewModel model = activity.getMainViewModel();
        screen.updateDevice("{accountId:'demo',feature:{volume:80,brightness:100},"
                + window("{power:'on',volume:30,brightness:40}") + "}");
        assertTrue(MainScreenRule.waitFor(() -> Math.abs(model.volume.get() - 0.6f) < 0.001f && volumeAt(30), 20));

        screen.updateDevice("{deviceName:'Lobby 2'}");
        assertTrue(MainScreenRule.waitFor(() -> model.getDevice() != null && "Lobby 2".equals(model.getDevice().deviceName), 20));
        MainScreenRule.waitFor(() -> false, 2);   // the schedule is re-read after the update
        assertEquals(0.6f, model.volume.get(), 0.001f);
        assertTrue(volumeAt(30));
    }

    // an "off" window turns the TV off over HDMI-CEC (the root shell's CEC line) and sends the display's RS-232 "off"
    // command on the external COM port of the device update; when the window is dropped both are turned back on
    @Test
    public void offWindowTurnsTheDisplayOffAndOn() throws Exception {
        try (SerialSensor port = new SerialSensor()) {
            MainActivity activity = screen.start();
            int before = MainScreenRule.rootShellLines().size();
            screen.updateDevice("{accountId:'demo',feature:{externalCom:true},externalComData:{connection:{path:'" + port.path() + "'},"
                    + "commands:[{id:'on',value:'PWR ON',encoding:'ascii',eol:'\\r'},{id:'off',value:'AA 11 FF',encoding:'hex',eol:''}]},"
                    + window("{power:'off'}") + "}");
            assertTrue(MainScreenRule.waitFor(() -> port.received().contains("\u00AA\u0011\u00FF"), 20));
            assertTrue(MainScreenRule.rootShellLines().subList(before, MainScreenRule.rootShellLines().size())
                    .contains("echo 0x40 0x36 > /sys/class/cec/cmd"));

            screen.updateDevice("{scheduleOps:[]}");
            assertTrue(MainScreenRule.waitFor(() -> port.received().endsWith("PWR ON\r"), 20));
            assertTrue(MainScreenRule.rootShellLines().contains("echo 0x40 0x04 > /sys/class/cec/cmd"));
            assertTrue(activity.getMainViewModel().getDevice().scheduleOps.isEmpty());
        }
    }
}
