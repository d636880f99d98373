/*
 * Builds a Vimeo slide: it asks VimeoUrl for an embed address. When that is empty, it shows a
 * player address built from the parsed video id in a plain native web slide instead.
 */
package app.slide.factory;

import android.text.TextUtils;

import app.settings.AppSettings;
import app.vimeo.VimeoUrl;

import com.melrizo.player.App;
import com.melrizo.player.view.main.Rotation;
import com.melrizo.player.view.slide.data.NativeWebSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.VimeoSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class VimeoProvider extends SlideProvider {

    protected VimeoProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    public SlideData createSlideData() {
        AppSettings preferences = App.getInstance().settings;
        String rotation = preferences.getRotation();
        // Needs the video-type preference and an empty or landscape rotation; the flag reaches
        // only VimeoSlideData.
        boolean isSoftware = preferences.isVideoType()
                             && (TextUtils.isEmpty(rotation)
                                 || Rotation.LANDSCAPE.value.equals(rotation));

        VimeoUrl vimeoUrl = new VimeoUrl(asset.webLink);
        String embedLink = vimeoUrl.getEmbedUrl();
        // On the fallback path, a web link containing "/event/" gets the event embed address and
        // any other link gets the player video address. Both add query flags that turn off title,
        // byline and portrait and turn on loop and autoplay. webLink must be non-null on this
        // path.
        return !TextUtils.isEmpty(embedLink)
                ? new VimeoSlideData(displayData, asset, isSoftware, embedLink)
                : new NativeWebSlideData(displayData,
                        asset,
                        asset.webLink.contains("/event/")
                                ? ("https://vimeo.com/event/" + vimeoUrl.videoId + "/embed?" +
                                   "title=0&byline=0&portrait=0&loop=1&autoplay=1")
                                : ("https://player.vimeo.com/video/"
                                   + vimeoUrl.videoId + "?title=0&byline=0"
                                   + "&portrait=0&loop=1&autoplay=1"));
    }
}
