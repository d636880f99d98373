package app.slide.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.playback2.StandaloneSlideLoader;
import app.task.CancelSignal;

import com.melrizo.player.view.displaystandalone.DisplayStandaloneSlideData;
import com.melrizo.player.view.slide.data.ErrorSlideData;
import com.melrizo.player.view.slide.data.NativeWebSlideData;
import com.melrizo.player.view.slide.data.RtspStreamSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.VideoStreamSlideData;
import com.melrizo.player.view.slide.data.VimeoSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slide each kind of asset becomes, through SlideFactory as DisplaySlideLoader calls it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFactoryTest {

    private static DisplayData asset(Assets asset) {
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromLocal();
        data.percentSize = new Size(100f, 100f);
        data.currentType = "asset";
        data.asset = asset;
        return data;
    }

    private static Assets web(String link, String webType, String appType) {
        Assets asset = new Assets();
        asset._id = "w-" + webType;
        asset.type = "web";
        asset.webType = webType;
        asset.webLink = link;
        asset.mAppType = appType;
        asset.duration = 10;
        return asset;
    }

    private static SlideData slide(Assets asset) {
        SlideProvider provider = new SlideFactory(asset(asset)).create(asset, new CancelSignal(), null);
        assertNotNull(provider);
        return provider.createSlideData();
    }

    // C16: a web page asset becomes a web slide on its URL
    @Test
    public void webAssetBecomesWebSlide() {
        SlideData slide = slide(web("https://dash.example/board?id=7", "web", null));
        assertTrue(slide instanceof NativeWebSlideData);
        assertEquals("https://dash.example/board?id=7", ((NativeWebSlideData) slide).url);
    }

    // C19: a Vimeo page plays through the player.vimeo.com embed; a direct Vimeo file plays natively
    @Test
    public void vimeoPageUsesEmbedAndDirectFilePlaysNatively() {
        SlideData page = slide(web("https://vimeo.com/76979871", "vimeo", null));
        assertTrue(page instanceof NativeWebSlideData);
        assertTrue(((NativeWebSlideData) page).url.startsWith("https://player.vimeo.com/video/76979871?"));
        SlideData direct = slide(web("https://player.vimeo.com/external/76979871.hd.mp4?s=abc", "vimeo", null));
        assertTrue(direct instanceof VimeoSlideData);
    }

    // C20: RTSP camera and video-stream URLs become stream slides
    @Test
    public void streamAssetsBecomeStreamSlides() {
        assertTrue(slide(web("rtsp://cam.example/live", "web", "RTSPStream")) instanceof RtspStreamSlideData);
        assertTrue(slide(web("https://cdn.example/live.m3u8", "web", "videoStreaming")) instanceof VideoStreamSlideData);
    }

    // C21: a local-folder asset whose folder is missing shows the folder error
    @Test
    public void missingLocalFolderShowsError() {
        Assets asset = new Assets();
        asset._id = "folder";
        asset.type = "app";
        asset.mAppType = "localDrive";
        asset.directory = "/sdcard/no-such-folder";
        assertTrue(slide(asset) instanceof ErrorSlideData);
    }

    // C22: standalone mode without a card or without media reports the error the screen shows (and retries)
    @Test
    public void standaloneWithoutMediaReportsError() {
        DisplayStandaloneSlideData result = (DisplayStandaloneSlideData) new StandaloneSlideLoader().createTask().blockingGet();
        assertTrue(String.valueOf(result), result.error instanceof DisplayStandaloneSlideData.NoSDCard
                || result.error instanceof DisplayStandaloneSlideData.FileNotFound
                || result.error instanceof DisplayStandaloneSlideData.MultipleSDCard);
    }

    // C17: a YouTube video without a native route plays in the WebView through its embed player
    @Test
    public void youtubeWithoutNativeRouteUsesEmbedPlayer() {
        SlideData slide = slide(web("https://www.youtube.com/watch?v=dQw4w9WgXcQ", "youtube", null));
        assertTrue(slide instanceof com.melrizo.player.view.slide.data.YoutubeWebSlideData);
        assertTrue(((com.melrizo.player.view.slide.data.YoutubeWebSlideData) slide).embedUrl.contains("/embed/dQw4w9WgXcQ?"));
    }
}
