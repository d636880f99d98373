package app.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.cache.PageCache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.FeatureRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesCampaignTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private final List<String> fired = new ArrayList<>();

    private CampaignScheduler scheduler() {
        return new CampaignScheduler(RuntimeEnvironment.getApplication(), new PageCache(),
                (params, intent, priority) -> {
                    JSONObject first = (JSONObject) params.get(0);
                    fired.add(intent + ":" + first.optString("assetId"));
                });
    }

    private static FeatureRest.Campaign campaign(String id, int everyTracks, boolean shuffle) {
        FeatureRest.Campaign c = new FeatureRest.Campaign();
        c._id = id;
        c.intervalMode = "TRACKS";
        c.intervalValue = everyTracks;
        c.shuffle = shuffle;
        c.items = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            FeatureRest.CampaignMessage m = new FeatureRest.CampaignMessage();
            m.assetId = name;
            m.AWSS3ID = name + ".mp3";
            FeatureRest.CampaignItem item = new FeatureRest.CampaignItem();
            item.messages = new ArrayList<>(Arrays.asList(m));
            c.items.add(item);
        }
        return c;
    }

    /** Plays music tracks; after each fire the queued message plays (one more onTrackFinished resets the count). */
    private void playTracks(CampaignScheduler s, int tracks) {
        for (int i = 0; i < tracks; i++) {
            int before = fired.size();
            s.onTrackFinished();
            if (fired.size() > before) s.onTrackFinished();
        }
    }

    // the zone's campaign (a message every 2 tracks, items in rotation) is fetched when the device names it; as the bed plays
    // its tracks, the messages of one item, then of the next, are sent to the zone's queue on the server
    @Test
    public void campaignMessagesGoToTheZoneQueue() throws Exception {
        List<String> queued = new CopyOnWriteArrayList<>();
        screen.backend.routes.put("/api/v5.0/optisoundCampaign/c-g5", (m, p, q, b) -> JsonParser.parseString("{_id:'c-g5',"
                + "intervalMode:'TRACKS',intervalValue:2,items:[{messages:[{assetId:'msg-a',AWSS3ID:'ads/a.mp3'}]},"
                + "{messages:[{assetId:'msg-b',AWSS3ID:'ads/b.mp3'}]}]}"));
        screen.backend.routes.put("/api/v5.0/selfQueue/", (m, p, q, b) -> {
            queued.add(p + " " + b);
            return new JsonObject();
        });
        screen.backend.seed(JsonParser.parseString("{playlists:[{_id:'pl-g5',name:'Bed',assets:["
                + "{_id:'t1',AWSS3ID:'music/one.wav',duration:1},{_id:'t2',AWSS3ID:'music/two.wav',duration:1}]}]}").getAsJsonObject());
        screen.backend.files.put("music/one.wav", MainScreenRule.wav(300));
        screen.backend.files.put("music/two.wav", MainScreenRule.wav(300));
        MainActivity activity = screen.start();
        String uuid = screen.pair(activity, "{\"feature\":{\"backgroundMusicEnableStream\":true,\"optisound_v2\":{\"enabled\":true,"
                + "\"currentType\":\"playlist\",\"playlistId\":\"pl-g5\",\"currentCampaignId\":\"c-g5\",\"accountId\":\"acc-g5\"}}}");
        assertTrue(MainScreenRule.waitFor(() -> queued.size() >= 2, 20));
        assertTrue(queued.get(0), queued.get(0).startsWith("/api/v5.0/selfQueue/" + uuid + " ") && queued.get(0).contains("msg-a"));
        assertTrue(queued.get(1), queued.get(1).contains("msg-b"));
    }

    // shuffle plays every item once before any repeats; the counter survives a restart
    @Test
    public void shuffleCoversAllAndStateIsKept() {
        CampaignScheduler s = scheduler();
        s.configure(campaign("shuf", 1, true));
        playTracks(s, 3);
        Set<String> firstRound = new HashSet<>(fired);
        assertEquals(3, firstRound.size());

        fired.clear();
        CampaignScheduler counting = scheduler();
        counting.configure(campaign("keep", 3, false));
        counting.onTrackFinished();
        counting.onTrackFinished();
        CampaignScheduler restarted = scheduler();
        restarted.configure(campaign("keep", 3, false));
        restarted.onTrackFinished();
        assertTrue(fired.contains("QUEUE:a"));
        assertEquals(1, fired.size());
    }
}
