/*
 * Chooses the concrete web slide type for a generic web asset, passing on the scripts already
 * prepared by BaseWebSlideProvider.
 */
package app.slide.factory;

import com.melrizo.player.util.AppUtils;
import com.melrizo.player.view.slide.data.AdvancedWebSlideData;
import com.melrizo.player.view.slide.data.NativeWebSlideData;
import com.melrizo.player.view.slide.data.WebSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public class WebSlideProvider extends BaseWebSlideProvider {

    protected WebSlideProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    @Override
    protected WebSlideData createWebSlideData(String primaryJs, String secondaryJs) {
        var webViewType = AppUtils.getRenderEngine(asset);
        // Only the exact render engine name "AdvancedWebview" picks the advanced slide; any other
        // value, including null, gives NativeWebSlideData.
        return "AdvancedWebview".equals(webViewType)
                ? new AdvancedWebSlideData(displayData, asset, primaryJs, secondaryJs)
                : new NativeWebSlideData(displayData, asset, primaryJs, secondaryJs);
    }
}
