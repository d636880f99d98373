package app.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesHdmiTest {

    // H7: the display controller follows HDMI hot-plug, sets volume/mute, and CEC on/off runs without a root shell or CEC service
    @Test
    public void hotPlugAudioAndCec() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayController display = new DisplayController(context);
        List<Boolean> states = new ArrayList<>();
        display.start();
        display.observeConnection().subscribe(states::add);
        assertFalse(display.isConnected());

        context.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(display.isConnected());
        assertEquals(Boolean.TRUE, states.get(states.size() - 1));
        assertEquals(Boolean.TRUE, display.getDisplayInfo().get("hdmiConnected"));

        display.setAudio(false, 50);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        display.turnOff();
        display.turnOn();
        assertEquals(0, display.getPowerState());
        display.stop();
    }
}
