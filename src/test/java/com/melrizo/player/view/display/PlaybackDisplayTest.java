package com.melrizo.player.view.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slideshow as MainActivity hosts it: DisplayFragment loads, times and pages the slides. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDisplayTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** A file asset stored on the stand-in under its id (an image of 2 KB unless the test puts other bytes there). */
    public static JsonObject file(MainScreenRule screen, String id, String fileType, double seconds) {
        screen.backend.files.putIfAbsent(id, new byte[2048]);
        return JsonParser.parseString("{\"_id\":\"" + id + "\",\"type\":\"file\",\"fileType\":\"" + fileType + "\",\"AWSS3ID\":\"" + id
                + "\",\"bucket\":\"demo\",\"duration\":" + seconds + ",\"filename\":\"" + id + "\"}").getAsJsonObject();
    }

    /** A playlist of these assets. */
    public static JsonObject playlist(String id, JsonObject... assets) {
        JsonObject playlist = JsonParser.parseString("{\"_id\":\"" + id + "\",\"name\":\"" + id + "\",\"options\":{}}").getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject asset : assets) list.add(asset);
        playlist.add("assets", list);
        return playlist;
    }

    /** The server pairs the device the app registered and assigns it the playlist (kept on the stand-in); returns the
     *  DisplayFragment MainActivity shows for it. */
    public static DisplayFragment play(MainScreenRule screen, MainActivity activity, JsonObject playlist, String... deviceFields) throws InterruptedException {
        androidx.fragment.app.Fragment before = shown(activity);
        assign(screen, playlist, deviceFields);
        String id = playlist.get("_id").getAsString();
        assertTrue(MainScreenRule.waitFor(() -> shown(activity) != before && shows(shown(activity), id), 20));
        return (DisplayFragment) shown(activity);
    }

    /** The server pairs the device the app registered and assigns it a playlist (with "assets") or an asset, kept on the stand-in,
     *  with other device fields (JSON) if given. */
    public static void assign(MainScreenRule screen, JsonObject content, String... deviceFields) throws InterruptedException {
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        screen.backend.seed(appConfigs());
        String id = content.get("_id").getAsString(), type = content.has("assets") ? "playlist" : "asset";
        (content.has("assets") ? screen.backend.playlists : screen.backend.assets).put(id, content);
        JsonObject assign = JsonParser.parseString(deviceFields.length > 0 ? deviceFields[0] : "{}").getAsJsonObject();
        assign.addProperty("accountId", "demo");
        assign.addProperty("currentType", type);
        assign.addProperty("playlist".equals(type) ? "currentPlaylistId" : "currentAssetId", id);
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), assign);
    }

    /** The app configs of the start command's seed. */
    private static JsonObject appConfigs() {
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/backend/seed.json")), "UTF-8")).getAsJsonObject();
            JsonObject configs = new JsonObject();
            configs.add("appCfgs", seed.get("appCfgs"));
            return configs;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fragment is the attached DisplayFragment made for this playlist or asset (not one a content load before it left). */
    private static boolean shows(androidx.fragment.app.Fragment fragment, String id) {
        if (!(fragment instanceof DisplayFragment) || !fragment.isAdded()) return false;
        com.melrizo.player.vo.DisplayData data = (com.melrizo.player.vo.DisplayData) fragment.requireArguments().getSerializable("DATA_KEY");
        return data.playlist != null ? id.equals(data.playlist._id) : data.asset != null && id.equals(data.asset._id);
    }

    public static androidx.fragment.app.Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
    }

    /** The assets the slideshow shows, in order, while the clock runs for seconds (one entry per page turn). */
    public static List<String> watch(DisplayFragment display, int seconds) throws InterruptedException {
        List<String> seen = new ArrayList<>();
        androidx.viewpager.widget.ViewPager pager = display.requireView().findViewById(com.melrizo.player.R.id.displayPager);
        int[] page = {-1};
        MainScreenRule.waitFor(() -> {
            String now = display.getAssetId().replaceAll(".*: ", "");
            if (!now.isEmpty() && pager.getCurrentItem() != page[0]) {
                page[0] = pager.getCurrentItem();
                seen.add(now);
            }
            return false;
        }, seconds);
        return seen;
    }

    // a play-every item that is not due yet keeps out of the loop, and each regular slide plays once per round
    @Test
    public void playEveryLoopPlaysEachSlideOnce() throws Exception {
        MainActivity activity = screen.start();
        JsonObject every = file(screen, "every", "image", 2);
        every.addProperty("playEvery", 10);
        DisplayFragment display = play(screen, activity, playlist("pl-c9", file(screen, "a", "image", 2), every, file(screen, "b", "image", 2)));
        List<String> seen = watch(display, 18);
        assertTrue(seen.toString(), seen.size() >= 4);
        for (int i = 0; i < seen.size(); i++) assertEquals(seen.toString(), i % 2 == 0 ? "a" : "b", seen.get(i));
    }

    /** The download card of the display (downloading_status_lay). */
    private static android.view.View card(DisplayFragment display) {
        android.view.View view = display.requireView().findViewById(com.melrizo.player.R.id.statusTitleText);
        while (!(view instanceof androidx.cardview.widget.CardView)) view = (android.view.View) view.getParent();
        return view;
    }

    // the download card shows "n/m" while the content downloads and hides once it is loaded; after the server turns the
    // device feature isDownloadingStatusDisabled on, the next download shows no card
    @Test
    public void downloadCardShowsWhileDownloading() throws Exception {
        MainActivity activity = screen.start();
        screen.backend.kbPerSecond = 32;   // a slow link: each 32 KB file takes a second
        DisplayFragment display = play(screen, activity, playlist("pl-c3", images(screen, "one-", 3)));
        android.widget.TextView count = display.requireView().findViewById(com.melrizo.player.R.id.statusSubtitleText);
        assertTrue(MainScreenRule.waitFor(() -> card(display).getVisibility() == android.view.View.VISIBLE
                && count.getText().toString().matches("\\d+ / 3"), 10));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("one-0") && card(display).getVisibility() == android.view.View.GONE, 20));

        screen.backend.playlists.put("pl-c3b", playlist("pl-c3b", images(screen, "two-", 3)));
        JsonObject change = JsonParser.parseString("{\"currentPlaylistId\":\"pl-c3b\",\"feature\":{\"isDownloadingStatusDisabled\":true}}").getAsJsonObject();
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), change);
        boolean[] cardSeen = {false};
        assertTrue(MainScreenRule.waitFor(() -> {
            if (!(shown(activity) instanceof DisplayFragment) || shown(activity).getView() == null) return false;
            DisplayFragment next = (DisplayFragment) shown(activity);
            cardSeen[0] |= card(next).getVisibility() == android.view.View.VISIBLE;
            return next.getAssetId().endsWith("two-0");
        }, 20));
        assertTrue(!cardSeen[0]);
    }

    private static JsonObject[] images(MainScreenRule screen, String prefix, int n) {
        JsonObject[] images = new JsonObject[n];
        for (int i = 0; i < n; i++) {
            screen.backend.files.put(prefix + i, new byte[32 << 10]);
            images[i] = file(screen, prefix + i, "image", 30);
        }
        return images;
    }

    private static JsonObject zone(String name, double left, JsonObject playlist) {
        JsonObject zone = JsonParser.parseString("{\"currentType\":\"playlist\",\"top\":0,\"width\":0.5,\"height\":1}").getAsJsonObject();
        zone.addProperty("id", name);
        zone.addProperty("name", name);
        zone.addProperty("left", left);
        zone.add("playlist", playlist);
        return zone;
    }

    // a split screen whose zones follow the primary zone's timing: the right zone turns its page when the primary (left)
    // zone does, not after its own one-minute slides
    @Test
    public void zonesFollowPrimaryZoneTiming() throws Exception {
        MainActivity activity = screen.start();
        JsonObject split = JsonParser.parseString("{\"_id\":\"split-c11\",\"type\":\"splitScreen\",\"duration\":60,"
                + "\"primaryZone\":\"left\",\"respectPrimaryZoneTiming\":true,\"screenZones\":[]}").getAsJsonObject();
        split.getAsJsonArray("screenZones").add(zone("left", 0, playlist("pl-left", file(screen, "p1", "image", 3), file(screen, "p2", "image", 3))));
        split.getAsJsonArray("screenZones").add(zone("right", 0.5, playlist("pl-right", file(screen, "s1", "image", 60), file(screen, "s2", "image", 60))));
        assign(screen, split);
        assertTrue(MainScreenRule.waitFor(() -> shown(activity) instanceof app.slide.SplitScreenSlideFragment
                && ((app.slide.SplitScreenSlideFragment) shown(activity)).getAssetId().contains("screen: s1"), 20));
        assertTrue(MainScreenRule.waitFor(() -> ((app.slide.SplitScreenSlideFragment) shown(activity)).getAssetId().contains("screen: s2"), 15));
    }

    /** A file of the start command's seed (e.g. "red.png"), or the app's blank video (a real MP4) for "blank.mp4". */
    public static byte[] bytes(String name) throws java.io.IOException {
        if ("blank.mp4".equals(name)) return Files.readAllBytes(Paths.get("001_app/src/main/assets/inactive_account.mp4"));
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/backend/seed.json")), "UTF-8")).getAsJsonObject();
        return java.util.Base64.getDecoder().decode(seed.getAsJsonObject("files").get(name).getAsString());
    }

    // a device update carrying preloadPlaylist downloads its files ahead; assigned later, the playlist plays from those
    // files without fetching them again
    @Test
    public void preloadedPlaylistPlaysFromItsFiles() throws Exception {
        MainActivity activity = screen.start();
        JsonObject later = playlist("pl-c4", file(screen, "pre-1", "image", 30));
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        JsonObject update = JsonParser.parseString("{\"accountId\":\"demo\"}").getAsJsonObject();
        update.add("preloadPlaylist", later);
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(), update);
        assertTrue(MainScreenRule.waitFor(() -> screen.backend.log.contains("REST GET /demo/pre-1"), 15));
        int fetched = screen.backend.log.size();
        DisplayFragment display = play(screen, activity, later);
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("pre-1"), 15));
        assertTrue(screen.backend.log.subList(fetched, screen.backend.log.size()).stream().noneMatch(l -> l.endsWith("/demo/pre-1")));
    }

    // the device's background image, downloaded from the stand-in, shows behind the slides
    @Test
    public void backgroundImageShowsBehindSlides() throws Exception {
        MainActivity activity = screen.start();
        screen.backend.files.put("bg.png", bytes("red.png"));
        DisplayFragment display = play(screen, activity, playlist("pl-c5", file(screen, "c5", "image", 30)),
                "{\"backgroundType\":\"image\",\"backgroundAWSS3ID\":\"bg.png\",\"backgroundBucket\":\"demo\"}");
        android.widget.ImageView background = display.requireView().findViewById(com.melrizo.player.R.id.recyclableImage);
        assertTrue(MainScreenRule.waitFor(() -> background.getVisibility() == android.view.View.VISIBLE && background.getDrawable() != null, 15));
    }

    // the playlist's MP3 background music, downloaded from the stand-in, is loaded into the display's music player
    @Test
    public void playlistBackgroundMusicLoads() throws Exception {
        MainActivity activity = screen.start();
        screen.backend.files.put("music.mp3", bytes("blank.mp4"));
        JsonObject content = playlist("pl-c6", file(screen, "c6", "image", 30));
        content.add("options", JsonParser.parseString("{\"backgroundAudioType\":\"mp3\",\"backgroundAudioAWSS3ID\":\"music.mp3\",\"bucket\":\"demo\"}"));
        DisplayFragment display = play(screen, activity, content);
        com.melrizo.player.view.main.BackgroundMusicView music = display.requireView().findViewById(com.melrizo.player.R.id.backgroundMusicView);
        assertTrue(MainScreenRule.waitFor(music::isLoaded, 15));
        assertTrue(screen.backend.log.contains("REST GET /demo/music.mp3"));
    }

    // a playlist that resumes on next play starts again at the item it was on when other content came in between
    @Test
    public void playlistResumesAtItsItem() throws Exception {
        MainActivity activity = screen.start();
        JsonObject resumed = playlist("pl-c8", file(screen, "first", "image", 3), file(screen, "second", "image", 60), file(screen, "third", "image", 60));
        resumed.getAsJsonObject("options").addProperty("resumeOnNextPlay", true);
        DisplayFragment display = play(screen, activity, resumed);
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("second"), 20));
        DisplayFragment other = play(screen, activity, playlist("pl-other", file(screen, "other", "image", 60)));
        assertTrue(MainScreenRule.waitFor(() -> other.getAssetId().endsWith("other"), 15));
        DisplayFragment again = play(screen, activity, resumed);
        List<String> seen = watch(again, 5);
        assertEquals("[second]", seen.toString());
    }

    // in standalone mode (the "standalone" setting: nothing in the app sets it) the player pages through the SD card's
    // images, each for the imageDuration of the card's melrizo-setting-standalone.json
    @Test
    public void standaloneModePlaysTheCard() throws Exception {
        App app = App.getInstance();
        org.robolectric.shadows.ShadowEnvironment.setIsExternalStorageEmulated(false);
        java.io.File card = androidx.core.content.ContextCompat.getExternalCacheDirs(app)[0];
        card.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(card, android.os.Environment.MEDIA_MOUNTED);
        java.io.File root = com.melrizo.player.util.StorageUtils.getStorageRoot(card);
        Files.write(new java.io.File(root, "a.png").toPath(), bytes("red.png"));
        Files.write(new java.io.File(root, "b.png").toPath(), bytes("blue.png"));
        Files.write(new java.io.File(root, "melrizo-setting-standalone.json").toPath(), "{\"imageDuration\":2}".getBytes("UTF-8"));
        backend.MediaStoreStandIn.install();
        app.getSharedPreferences("settings", android.content.Context.MODE_PRIVATE).edit().putBoolean("standalone", true).commit();
        MainActivity activity = screen.start();
        assertTrue(MainScreenRule.waitFor(() -> shown(activity) instanceof app.standalone.StandaloneHostFragment
                && ((app.standalone.StandaloneHostFragment) shown(activity)).getAssetId().endsWith("a.png"), 15));
        assertTrue(MainScreenRule.waitFor(() -> ((app.standalone.StandaloneHostFragment) shown(activity)).getAssetId().endsWith("b.png"), 10));
    }

    // the playlist plays full screen, each slide for its time, and loops
    @Test
    public void slidesAreTimedAndLoop() throws Exception {
        MainActivity activity = screen.start();
        DisplayFragment display = play(screen, activity, playlist("pl-c1", file(screen, "one", "image", 4), file(screen, "two", "image", 4)));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("one"), 15));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("two"), 15));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("one"), 15));
    }
}
