package app.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melrizo.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesAudioOutputTest {

    // G8: the outputs are listed (MediaRouter routes), the chosen one is applied and kept in the settings
    @Test
    public void chooseAudioOutput() {
        AudioOutputManager manager = new AudioOutputManager(App.getInstance());
        manager.start();
        int[] changes = {0};
        manager.addListener(() -> changes[0]++);
        assertFalse(manager.getOutputs().isEmpty());
        AudioOutput chosen = manager.getOutputs().get(0);
        manager.selectOutput(chosen);
        assertEquals(chosen.getId(), App.getInstance().debugConfig.getAudioOutputId());
        assertEquals(chosen.getLabel(), manager.getCurrentName());
        assertEquals(1, changes[0]);
        manager.stop();
    }
}
