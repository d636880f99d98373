package app.bgmusic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.view.main.MainActivity;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesFlashTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static JsonObject flash(String assetId, long queuedAtMs) {
        JsonObject body = new JsonObject();
        body.addProperty("assetId", assetId);
        body.addProperty("AWSS3ID", "clips/" + assetId + ".mp3");
        body.addProperty("filename", assetId + ".mp3");
        body.addProperty("queuedAt", DateUtils.formatUtc(new Date(queuedAtMs)));
        return body;
    }

    // a flash-asset push on the socket reaches the music controller, which plays the clip (signed, from the file host)
    // over the music; a push older than 2 minutes is not played
    @Test
    public void flashPushPlaysTheAnnouncement() throws Exception {
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{\"feature\":{\"optisound_v2\":{\"enabled\":true}}}");
        screen.backend.files.put("clips/old.mp3", new byte[1024]);
        screen.backend.files.put("clips/now.mp3", new byte[1024]);
        screen.backend.push(uuid, "restapi[flashAsset]", flash("old", System.currentTimeMillis() - 5 * 60_000L));
        screen.backend.push(uuid, "restapi[flashAsset]", flash("now", System.currentTimeMillis()));
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().backgroundMusicController.isOverlayActive(), 10));
        assertNotNull(screen.backend.await("REST GET /clips/now.mp3", 0, 5000));
        assertNull(screen.backend.await("REST GET /clips/old.mp3", 0, 0));
    }
}
