package app.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.download.DownloadResult;
import app.position.PositionStore;

import com.melrizo.player.view.slide.data.ImageSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.PlayEveryData;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the slideshow rests on: play-every insertion and resume on next play. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {

    public static DisplayData display(boolean resumeOnNext) {
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromLocal();
        data.percentSize = new Size(100f, 100f);
        data.currentType = "playlist";
        data.playlist = new Playlists();
        data.playlist._id = "pl-1";
        data.playlist.options = new Options();
        data.playlist.options.resumeOnNextPlay = resumeOnNext;
        return data;
    }

    public static SlideData image(DisplayData display, String id, double seconds, int playEveryMinutes) {
        File file;
        try {
            file = File.createTempFile("slide-" + id, ".png");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Assets asset = new Assets();
        asset._id = id;
        asset.duration = seconds;
        asset.playEvery = playEveryMinutes;
        ImageSlideData slide = new ImageSlideData(display, asset, new DownloadResult(DownloadResult.CACHED, file), "fit");
        slide.slideKey = id;
        return slide;
    }

    // a play-every item comes in once its minutes of regular play have run, then the loop goes on.
    @Test
    public void playEverySlideIsInsertedWhenItsIntervalHasRun() {
        DisplayData display = display(false);
        SlideData a = image(display, "a", 30, 0);
        SlideData b = image(display, "b", 30, 0);
        SlideData every = image(display, "every", 10, 1);
        PlayEveryPageStrategy strategy = new PlayEveryPageStrategy(Arrays.asList(a, b), false,
                new PlayEveryData(Collections.singletonList(every), null));

        assertEquals(3, strategy.getSlideCount());
        SlideHolder p0 = strategy.createHolder(0, 0, 0, null, null);
        SlideHolder p1 = strategy.createHolder(1, 0, 0, p0, p0);
        SlideHolder p2 = strategy.createHolder(2, 1, 0, p1, p1);
        SlideHolder p3 = strategy.createHolder(0, 2, 0, p2, p2);
        assertSame(a, p0.getSlideData());
        assertSame(b, p1.getSlideData());
        assertTrue(p2 instanceof FragmentSlideHolder);
        assertSame(every, p2.getSlideData());
        assertSame(a, p3.getSlideData());
        assertEquals(1, p3.offset);
    }

    // the saved playlist item and elapsed time are where the next play starts; a nearly finished item moves on.
    @Test
    public void resumeStartsAtTheSavedItemAndTime() {
        DisplayData display = display(true);
        List<SlideData> slides = Arrays.asList(image(display, "a", 30, 0), image(display, "b", 30, 0), image(display, "c", 30, 0));
        PositionStore store = new PositionStore();

        store.save("pl-1", 1, 12_000L);
        SlideState state = SlideUtils.computeStartState(store, display, 0, slides);
        assertEquals(1, state.index);
        assertEquals(12_000L, slides.get(1).position);
        assertEquals(18_000L, state.getDuration());

        store.save("pl-1", 1, 28_000L);
        assertEquals(2, SlideUtils.computeStartState(store, display, 0, slides).index);
    }
}
