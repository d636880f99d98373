package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.ServicesRoutes;

import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ServicesTrackAnalyticsTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // the bed plays a 0.5 s jingle, then a 4 s song: only the song (played for 3 s or more) is reported when it ends, signed,
    // with the track, station and device fields, to the analytics host
    @Test
    public void playedTrackIsReported() throws Exception {
        // the audio output takes the samples at the rate they play (Robolectric's AudioTrack takes them at once)
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                Thread.sleep(data.length * 1000L / (2L * format.getSampleRate()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        screen.backend.seed(JsonParser.parseString("{playlists:[{_id:'pl-g7',name:'Lobby',assets:["
                + "{_id:'t1',AWSS3ID:'music/jingle.wav',duration:1,meta:{title:'Jingle'}},"
                + "{_id:'t2',AWSS3ID:'music/song.wav',duration:4,meta:{title:'Song A',artist:'Artist A',album:'Album A'}}]}]}").getAsJsonObject());
        screen.backend.files.put("music/jingle.wav", MainScreenRule.wav(500));
        screen.backend.files.put("music/song.wav", MainScreenRule.wav(4000));
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{\"feature\":{\"backgroundMusicEnableStream\":true,\"optisound_v2\":{\"enabled\":true,"
                + "\"currentType\":\"playlist\",\"playlistId\":\"pl-g7\",\"accountId\":\"acc-g7\",\"stationId\":\"st-g7\"}}}");
        assertTrue(MainScreenRule.waitFor(() -> !ServicesRoutes.trackPlays.isEmpty(), 20));
        String json = ServicesRoutes.trackPlays.get(0).toString();
        assertTrue(json, json.contains("\"trackName\":\"Song A\"") && json.contains("Artist A") && json.contains("\"endReason\":\"completed\"")
                && json.contains("acc-g7") && json.contains("st-g7") && json.contains(uuid));
        assertFalse(ServicesRoutes.signedQueries.get(0).contains("null"));
    }
}
