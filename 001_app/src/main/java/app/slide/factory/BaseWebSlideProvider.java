/*
 * Prepares the scripts for web slides and lets each subclass pick the concrete WebSlideData.
 * createSlideData passes the asset's run script through prepareScript. Only when a run script
 * exists does it also pass the second script through. It then hands both results, either of which
 * may be null, to createWebSlideData.
 */
package app.slide.factory;

import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.CryptoUtils;
import com.melrizo.player.view.slide.data.WebSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

public abstract class BaseWebSlideProvider extends SlideProvider {

    protected BaseWebSlideProvider(DisplayData data, Assets asset) {
        super(data, asset);
    }

    /**
     * With usePasswordMaster set, the key is derived from the stored master password, and if no
     * password is set the result is null, so the slide gets no script. Without that flag, applyKey
     * runs with a null key.
     */
    private String prepareScript(String rawScript, boolean usePasswordMaster) {
        if (usePasswordMaster) {
            String password = App.getInstance().settings.getMasterPassword();
            if (!TextUtils.isEmpty(password)) {
                var key = CryptoUtils.deriveKey(password);
                return CryptoUtils.applyKey(rawScript, key);
            }
            return null;
        }
        return CryptoUtils.applyKey(rawScript, null);
    }

    protected abstract WebSlideData createWebSlideData(String primaryJs, String secondaryJs);

    @Override
    public WebSlideData createSlideData() {
        String primaryJs = null;
        String secondaryJs = null;
        if (!TextUtils.isEmpty(asset.javascriptRun)) {
            primaryJs = prepareScript(asset.javascriptRun, asset.isPasswordMaster);
            if (!TextUtils.isEmpty(asset.secretTwoFA)) {
                secondaryJs = prepareScript(asset.secretTwoFA, asset.isPasswordMaster);
            }
        }
        return createWebSlideData(primaryJs, secondaryJs);
    }
}
