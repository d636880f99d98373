package app.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dashboard.ScreenshotCache;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** A web page slide on the main screen, as a device update assigns it; the test plays the page's side (WebView callbacks). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesWebSlideTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** Assigns a playlist of one https web page (a dashboard when asked) and waits for its slide's WebView. */
    private WebView showPage(MainActivity activity, boolean dashboard) throws Exception {
        screen.updateDevice("{accountId:'demo',currentType:'playlist',currentPlaylistId:'pl-web',playlist:{_id:'pl-web',name:'W',options:{},"
                + "assets:[{_id:'web-1',type:'web',webType:'web',webLink:'https://dash.example/board/1',duration:600,canOffline:true,"
                + "dashboard:" + dashboard + "}]}}");
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.dashboard(activity.getSupportFragmentManager()) != null, 20));
        return MainScreenRule.dashboard(activity.getSupportFragmentManager()).getWebView();
    }

    // while a dashboard page loads, the last good screenshot of it (taken 30 h ago at an earlier showing) is shown with
    // its age; the slide keys its shots by asset and URL, which the cache stores
    @Test
    public void lastShotShownWhileLoading() throws Exception {
        MainActivity activity = screen.start();
        showPage(activity, true);
        String lookup = "Dashboard no shot fits zone=";
        assertTrue(MainScreenRule.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(lookup)), 10));
        String[] seen = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(lookup)).findFirst().get().msg
                .substring(lookup.length()).split(" ");   // "WxH key": the zone and the slide's key
        int w = Integer.parseInt(seen[0].split("x")[0]), h = Integer.parseInt(seen[0].split("x")[1]);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(shot).drawColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
        ScreenshotCache.getInstance(activity).put(seen[1], w, h, jpeg.toByteArray(), 42L, System.currentTimeMillis() - 30 * 3_600_000L);

        screen.updateDevice("{playlist:{_id:'pl-web',name:'W2',options:{},assets:[{_id:'web-1',type:'web',webType:'web',"
                + "webLink:'https://dash.example/board/1',duration:600,canOffline:true,dashboard:true}]}}");   // shown again
        assertTrue(MainScreenRule.waitFor(() -> MainScreenRule.shows(activity.getWindow().getDecorView(), "last refreshed 30h ago"), 20));
    }

    // after a page-load error of a web slide, a main-thread freeze counts as a WebView hang
    @Test
    public void freezeAfterLoadErrorIsAHang() throws Exception {
        MainActivity activity = screen.start();
        WebView web = showPage(activity, false);
        int hangs = App.getInstance().appDependencies.getWebViewHangCount();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://dash.example/board/1");
        MainScreenRule.waitFor(() -> false, 6);   // the frame monitor starts 5 s after the main screen
        new Handler(Looper.getMainLooper()).post(() -> SystemClock.sleep(3000));   // the main thread hangs for 3 s
        MainScreenRule.step(100);
        assertTrue(MainScreenRule.waitFor(() -> App.getInstance().appDependencies.getWebViewHangCount() > hangs, 5));
        assertEquals(hangs + 1, App.getInstance().appDependencies.getWebViewHangCount());
    }
}
