package app.slide.factory;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.playback2.StandaloneSlideLoader;
import app.task.CancelSignal;

import com.melrizo.player.view.displaystandalone.DisplayStandaloneSlideData;
import com.melrizo.player.view.slide.data.ErrorSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Error paths of the slide factories, as DisplaySlideLoader calls them (the slides themselves: PlaybackSlidesTest). */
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

    private static SlideData slide(Assets asset) {
        SlideProvider provider = new SlideFactory(asset(asset)).create(asset, new CancelSignal(), null);
        assertNotNull(provider);
        return provider.createSlideData();
    }

    // a local-folder asset whose folder is missing shows the folder error
    @Test
    public void missingLocalFolderShowsError() {
        Assets asset = new Assets();
        asset._id = "folder";
        asset.type = "app";
        asset.mAppType = "localDrive";
        asset.directory = "/sdcard/no-such-folder";
        assertTrue(slide(asset) instanceof ErrorSlideData);
    }

    // standalone mode without a card or without media reports the error the screen shows (and retries)
    @Test
    public void standaloneWithoutMediaReportsError() {
        DisplayStandaloneSlideData result = (DisplayStandaloneSlideData) new StandaloneSlideLoader().createTask().blockingGet();
        assertTrue(String.valueOf(result), result.error instanceof DisplayStandaloneSlideData.NoSDCard
                || result.error instanceof DisplayStandaloneSlideData.FileNotFound
                || result.error instanceof DisplayStandaloneSlideData.MultipleSDCard);
    }
}
