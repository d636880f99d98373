/*
 * Base for all slide providers: holds the display data and asset given at construction, and each
 * subclass turns them into SlideData.
 */
package app.slide.factory;

import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public abstract class SlideProvider {

    protected final DisplayData displayData;
    protected final Assets asset;

    protected SlideProvider(DisplayData data, Assets asset) {
        this.displayData = data;
        this.asset = asset;
    }

    public abstract SlideData createSlideData();
}
