package app.bgmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import app.cache.PageCache;

import com.melrizo.player.vo.FeatureRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesCampaignTest {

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

    // G5: every N tracks a campaign message is queued, items in rotation
    @Test
    public void tracksModeRotatesItems() {
        CampaignScheduler s = scheduler();
        s.configure(campaign("rot", 2, false));
        playTracks(s, 8);
        assertEquals(Arrays.asList("QUEUE:a", "QUEUE:b", "QUEUE:c", "QUEUE:a"), fired);
    }

    // G5 rule: shuffle plays every item once before any repeats; the counter survives a restart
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
