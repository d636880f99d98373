package app.binding;

import androidx.appcompat.widget.AppCompatImageView;
import android.widget.TextView;

import com.melrizo.player.vo.ErrorObject;

/** The binding adapters under the name the bindings call them (≡ AdminStatusViews). */
public abstract class BindingAdapters extends AdminStatusViews {

    public static void setErrorText(TextView textView, ErrorObject error) {
        bindError(textView, error);
    }

    public static void setErrorImage(AppCompatImageView imageView, ErrorObject error, boolean isPortrait) {
        loadErrorImage(imageView, error, isPortrait);
    }

    public static void setImageUrl(AppCompatImageView imageView, String url) {
        loadQrCode(imageView, url);
    }
}
