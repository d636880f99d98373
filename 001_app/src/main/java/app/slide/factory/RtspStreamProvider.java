/*
 * Creates an RTSP stream slide; the only input it computes itself is whether software playback
 * applies.
 */
package app.slide.factory;

import android.text.TextUtils;

import app.settings.AppSettings;

import com.melrizo.player.App;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.RtspStreamSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class RtspStreamProvider extends SlideProvider {

    protected RtspStreamProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    public RtspStreamSlideData createSlideData() {
        AppSettings preferences = App.getInstance().settings;
        String rotation = preferences.getRotation();
        // True only when the video-type preference is on and the rotation setting is empty or
        // equals the Rotation.LANDSCAPE value; any other stored rotation yields false.
        boolean isSoftware = preferences.isVideoType()
                             && (TextUtils.isEmpty(rotation)
                                 || Rotation.LANDSCAPE.value
                                         .equals(rotation));
        return new RtspStreamSlideData(displayData, asset, isSoftware);
    }
}
