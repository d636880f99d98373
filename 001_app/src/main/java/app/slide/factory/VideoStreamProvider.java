/*
 * Creates a video stream slide from the display data and asset, adding only a software-playback
 * flag.
 */
package app.slide.factory;

import android.text.TextUtils;

import app.settings.AppSettings;

import com.melrizo.player.App;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.VideoStreamSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class VideoStreamProvider extends SlideProvider {

    protected VideoStreamProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    public VideoStreamSlideData createSlideData() {
        AppSettings preferences = App.getInstance().settings;
        String rotation = preferences.getRotation();
        // The flag is true only with the video-type preference set and the rotation empty or equal
        // to the Rotation.LANDSCAPE value.
        boolean isSoftware = preferences.isVideoType()
                             && (TextUtils.isEmpty(rotation)
                                 || Rotation.LANDSCAPE.value.equals(rotation));
        return new VideoStreamSlideData(displayData, asset, isSoftware);
    }
}
