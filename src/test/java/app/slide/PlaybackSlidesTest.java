package app.slide;

import static com.melrizo.player.view.display.PlaybackDisplayTest.bytes;
import static com.melrizo.player.view.display.PlaybackDisplayTest.file;
import static com.melrizo.player.view.display.PlaybackDisplayTest.play;
import static com.melrizo.player.view.display.PlaybackDisplayTest.playlist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.otp.TotpGenerator;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.display.PlaybackDisplayTest;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)   // images decode as on a device (a broken one fails)
/** Each kind of slide as the slideshow shows it: content assigned through the backend stand-in, seen on the slide fragment. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSlidesTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static JsonObject web(String id, String link, String webType, String appType) {
        JsonObject asset = JsonParser.parseString("{\"type\":\"web\",\"duration\":60}").getAsJsonObject();
        asset.addProperty("_id", id);
        asset.addProperty("webLink", link);
        asset.addProperty("webType", webType);
        if (appType != null) asset.addProperty("appType", appType);
        return asset;
    }

    /** The asset shown for 3 s only. */
    private static JsonObject shortly(JsonObject asset) {
        asset.addProperty("duration", 3);
        return asset;
    }

    /** The slide fragment on screen in the display. */
    private static Fragment current(DisplayFragment display) {
        for (Fragment f : display.getChildFragmentManager().getFragments()) if (f.isResumed()) return f;
        return null;
    }

    /** The slideshow on screen shows a slide of this class. */
    private static <T extends Fragment> T shows(DisplayFragment display, Class<T> kind) throws InterruptedException {
        assertTrue(MainScreenRule.waitFor(() -> kind.isInstance(current(display)), 15));
        return kind.cast(current(display));
    }

    /** The media ExoPlayer of the display is given. */
    private static boolean playing(DisplayFragment display, String url) {
        MediaItem item = display.getPlayer() == null ? null : display.getPlayer().getCurrentMediaItem();
        return item != null && Uri.parse(url).equals(item.localConfiguration.uri);
    }

    // an image that is not an image shows the load-failure message, one the server does not have the missing-file message
    @Test
    public void imageSlideShowsItsMessages() throws Exception {
        MainActivity activity = screen.start();
        screen.backend.files.put("bad.png", "not a picture".getBytes("UTF-8"));
        JsonObject gone = file(screen, "gone.png", "image", 3);
        screen.backend.files.remove("gone.png");
        DisplayFragment display = play(screen, activity, playlist("pl-c12", file(screen, "bad.png", "image", 3), gone));
        ImageSlideFragment bad = shows(display, ImageSlideFragment.class);
        TextView message = bad.requireView().findViewById(R.id.messageText);
        assertTrue(MainScreenRule.waitFor(() -> message.isShown() && message.getText().toString().startsWith("Load failed bad.png"), 10));
        assertTrue(MainScreenRule.waitFor(() -> current(display) != bad && current(display) instanceof ImageSlideFragment, 10));
        TextView missing = current(display).requireView().findViewById(R.id.messageText);
        assertTrue(MainScreenRule.waitFor(() -> missing.isShown() && missing.getText().toString().contains("File is missing"), 5));
    }

    // a video file plays from its downloaded file, with its sound on while no kiosk session covers the player
    @Test
    public void videoFileSlidePlaysWithSound() throws Exception {
        MainActivity activity = screen.start();
        screen.backend.files.put("clip.mp4", bytes("blank.mp4"));
        DisplayFragment display = play(screen, activity, playlist("pl-c14", file(screen, "clip.mp4", "video", 5)));
        LocalVideoSlideFragment slide = shows(display, LocalVideoSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> slide.playerView.getPlayer() != null && slide.playerView.getPlayer().getPlaybackState() == Player.STATE_READY, 10));
        assertEquals(1f, slide.playerView.getPlayer().getVolume(), 0f);
    }

    // a web page asset shows its page in the slide's WebView
    @Test
    public void webPageSlideLoadsThePage() throws Exception {
        MainActivity activity = screen.start();
        String page = screen.backend.url() + "/pages/board?id=7";
        DisplayFragment display = play(screen, activity, playlist("pl-c16", web("w-c16", page, "web", null)));
        shows(display, NativeWebSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> display.getWebView() != null && page.equals(shadowOf(display.getWebView()).getLastLoadedUrl()), 10));
    }

    // a dashboard with a 2FA secret gets the current TOTP code filled into its login script once the page has loaded
    @Test
    public void dashboardScriptGetsTheTotpCode() throws Exception {
        MainActivity activity = screen.start();
        String secret = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
        JsonObject dashboard = web("w-e25", screen.backend.url() + "/pages/login", "web", null);
        dashboard.addProperty("javascriptRun", "document.getElementById('otp').value='{{code}}';");
        dashboard.addProperty("secretTwoFA", secret);
        dashboard.addProperty("recordTwoFA", "{{code}}");
        dashboard.addProperty("javascriptDelayExecute", 1);
        DisplayFragment display = play(screen, activity, playlist("pl-e25", dashboard));
        shows(display, NativeWebSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> display.getWebView() != null && shadowOf(display.getWebView()).getLastLoadedUrl() != null, 10));
        WebView page = display.getWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());   // the page has loaded
        assertTrue(MainScreenRule.waitFor(() -> {
            String script = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
            return script.startsWith("document.getElementById('otp').value='")
                    && script.contains("'" + new TotpGenerator.Builder(secret.getBytes()).build().now() + "'");
        }, 10));
    }

    // a YouTube video without a native route plays in the WebView's embed player, and is muted when the player ducks for
    // a kiosk session's player (as the page's loadMedias/playMedia deliver it)
    @Test
    public void youtubeWebSlideDucksWithThePlayer() throws Exception {
        MainActivity activity = screen.start();
        DisplayFragment display = play(screen, activity, playlist("pl-c17", web("y-c17", "https://www.youtube.com/watch?v=dQw4w9WgXcQ", "youtube", null)));
        YoutubeWebSlideFragment slide = shows(display, YoutubeWebSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> slide.webView != null && String.valueOf(shadowOf(slide.webView).getLastLoadedUrl()).contains("/embed/dQw4w9WgXcQ"), 10));
        assertEquals(null, shadowOf(slide.webView).getLastEvaluatedJavascript());
        KioskSession session = new KioskSession();
        session.sid = "s-c17";
        session.id = "k-c17";
        KioskPlayer player = new KioskPlayer();
        player.id = "p-c17";
        player.type = KioskPlayer.TYPE_URL;
        player.url = "about:blank";
        player.duration = 30;
        session.args = Collections.singletonList(player);
        activity.scheduleHelper.notifySessionChanged(session);
        activity.scheduleHelper.handleSessionUpdate(session, new JSONObject("{\"sid\":\"s-c17\",\"args\":[{\"id\":\"p-c17\",\"type\":\"url\"}]}"));
        assertTrue(MainScreenRule.waitFor(() -> String.valueOf(shadowOf(slide.webView).getLastEvaluatedJavascript()).contains("var _action = 'mute'"), 5));
    }

    // a Vimeo page plays in the player.vimeo.com embed; a direct Vimeo file plays in ExoPlayer
    @Test
    public void vimeoSlides() throws Exception {
        MainActivity activity = screen.start();
        String direct = screen.backend.url() + "/demo/vimeo-76979871.mp4";
        DisplayFragment display = play(screen, activity, playlist("pl-c19",
                shortly(web("v-page", "https://vimeo.com/76979871", "vimeo", null)), web("v-file", direct, "vimeo", null)));
        shows(display, NativeWebSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> display.getWebView() != null
                && String.valueOf(shadowOf(display.getWebView()).getLastLoadedUrl()).startsWith("https://player.vimeo.com/video/76979871?"), 10));
        shows(display, VimeoSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> playing(display, direct), 10));
    }

    // a video-stream URL plays in ExoPlayer
    @Test
    public void videoStreamSlide() throws Exception {
        MainActivity activity = screen.start();
        String stream = screen.backend.url() + "/live/stream.m3u8";
        DisplayFragment display = play(screen, activity, playlist("pl-c20", web("s-hls", stream, "web", "videoStreaming")));
        shows(display, VideoStreamSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> playing(display, stream), 10));
    }

    // an RTSP camera plays in ExoPlayer (the rtsp module's stand-in hands the camera's item on as its tag)
    @Test
    public void rtspCameraSlide() throws Exception {
        MainActivity activity = screen.start();
        String camera = screen.backend.url().replace("http:", "rtsp:") + "/camera";
        DisplayFragment display = play(screen, activity, playlist("pl-c20r", web("s-rtsp", camera, "web", "RTSPStream")));
        shows(display, RtspStreamSlideFragment.class);
        assertTrue(MainScreenRule.waitFor(() -> display.getPlayer().getPlaybackState() == Player.STATE_READY
                && Uri.parse(camera).equals(((MediaItem) display.getPlayer().getCurrentMediaItem().localConfiguration.tag).localConfiguration.uri), 10));
    }

    // a local-folder asset plays the folder's images (found through the media store), one after the other
    @Test
    public void localFolderSlides() throws Exception {
        File folder = Files.createTempDirectory("signage").toFile();
        Files.write(new File(folder, "one.png").toPath(), bytes("red.png"));
        Files.write(new File(folder, "two.png").toPath(), bytes("blue.png"));
        backend.MediaStoreStandIn.install();
        MainActivity activity = screen.start();
        JsonObject local = JsonParser.parseString("{\"_id\":\"local-c21\",\"type\":\"app\",\"appType\":\"localDrive\",\"duration\":4}").getAsJsonObject();
        local.addProperty("directory", folder.getPath());
        DisplayFragment display = play(screen, activity, playlist("pl-c21", local));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("one.png"), 15));
        assertTrue(MainScreenRule.waitFor(() -> display.getAssetId().endsWith("two.png"), 15));
    }
}
