package app.bgmusic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.util.DateUtils;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesFlashTest {

    private static JSONObject flash(String assetId, long queuedAtMs) throws Exception {
        return new JSONObject().put("assetId", assetId).put("AWSS3ID", "clips/" + assetId + ".mp3")
                .put("bucket", "b").put("filename", assetId + ".mp3").put("queuedAt", DateUtils.formatUtc(new Date(queuedAtMs)));
    }

    // G3: a flash push (socket restapi[flashAsset] → SignalRegistry) starts the announcement over the bed; stale pushes are ignored
    @Test
    public void flashPushStartsOverlay() throws Exception {
        BackgroundMusicController music = new BackgroundMusicController(App.getInstance(), App.getInstance().updateConfig);
        SignalRegistry.register(music);
        try {
            SignalRegistry.dispatch(flash("old", System.currentTimeMillis() - 5 * 60_000L));
            assertFalse(music.isOverlayActive());
            SignalRegistry.dispatch(flash("now", System.currentTimeMillis()));
            assertTrue(music.isOverlayActive());
        } finally {
            SignalRegistry.unregister(music);
        }
    }
}
