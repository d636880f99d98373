/*
 * Shows one branding image as an overlay in a corner of a frame. show builds an ImageView whose
 * width, corner and padding depend on orientation, then loads the image straight from a local path
 * or through an async download whose file goes to Glide. An empty URL, a missing file or a failed
 * download shows the placeholder image. The pending download is held in one subscription, which
 * clear and detaching both dispose; clear also removes the overlay.
 */
package com.melrizo.player.view.main;
import app.di3.IconRes;

import app.di3.DrawableIds;

import app.download.DownloadResult;

import app.playback2.AssetDownloadTask;
import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import app.cache.PageCache;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.vo.PowerByMelriZo;
import com.melrizo.player.vo.PowerByMelriZoPosType;

public class PowerByMelrizoView extends FrameLayout {
    /**
     * Target of the latest show; it is null after clear, so late download callbacks return without
     * touching Glide.
     */
    private ImageView imageView;

    private Disposable loadSubscription;

    public PowerByMelrizoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView addOverlayView(String deviceOrientation, PowerByMelriZo powerBySettings) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setAlpha(powerBySettings.getOpacity());

        int widthDp = powerBySettings.getWidth(deviceOrientation);
        PowerByMelriZoPosType posType = powerBySettings.getPosType(deviceOrientation);
        ViewGroup.MarginLayoutParams layoutParams;
        // posType.type picks the corner: 1 is top-left, 2 top-right, 3 bottom-left, any other
        // value bottom-right. paddingX and paddingY become margins from that corner's two edges.
        if (posType.type == 1) {
            layoutParams = new FrameLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            layoutParams.setMargins(posType.paddingX, posType.paddingY, 0, 0);
        } else if (posType.type == 2) {
            layoutParams = new FrameLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            layoutParams.setMargins(0, posType.paddingY, posType.paddingX, 0);
        } else if (posType.type == 3) {
            layoutParams = new FrameLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
            layoutParams.setMargins(posType.paddingX, 0, 0, posType.paddingY);
        } else {
            layoutParams = new FrameLayout.LayoutParams(widthDp, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            layoutParams.setMargins(0, 0, posType.paddingX, posType.paddingY);
        }
        addView(imageView, layoutParams);
        return imageView;
    }

    private void cancelLoad() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
    }

    private void loadFromUrl(String url) {
        if (loadSubscription != null) {
            // Any earlier download is disposed, so only the latest result reaches the image view.
            loadSubscription.dispose();
        }

        PageCache schedulerProvider = App.getInstance().schedulerProvider;
        // The download runs on the IO scheduler and the result is delivered on the main thread,
        // where Glide is called.
        loadSubscription = ((Single<DownloadResult>) new AssetDownloadTask(url, null).load())
                .subscribeOn(schedulerProvider.ioScheduler())
                .observeOn(schedulerProvider.mainScheduler())
                .subscribe(this::onImageLoaded, this::onLoadError);
    }

    private void onImageLoaded(DownloadResult result) {
        // Results that arrive after clear, or after the image view has left the window, are
        // dropped.
        if (getContext() == null || imageView == null || !imageView.isAttachedToWindow()) return;
        loadInto(result.file, imageView);
    }

    private void onLoadError(Throwable t) {
        if (getContext() == null || imageView == null || !imageView.isAttachedToWindow()) return;
        showPlaceholder(imageView);
    }

    private void loadImage(PowerByMelriZo powerBySettings) {
        String url = powerBySettings.fileURL;
        if (TextUtils.isEmpty(url)) {
            showPlaceholder(imageView);
            return;
        }

        // Local paths go straight to Glide; remote URLs are downloaded first.
        if (DeviceInfoUtils.isLocalFile(url)){
            loadInto(url, imageView);
        } else {
            loadFromUrl(url);
        }
    }

    private void showPlaceholder(ImageView imageView) {
        loadInto(null, imageView);
    }

    private void loadInto(Object model, ImageView targetView){
        // A null model becomes the placeholder resource, so a null downloaded file also ends as
        // the placeholder.
        if (model == null) model = IconRes.PLACEHOLDER_IMAGE;
        GlideUtils.getGlideForView(this)
                .load(model)
                .placeholder(DrawableIds.PLACEHOLDER_IMAGE)
                .error(DrawableIds.PLACEHOLDER_IMAGE)
                .into(targetView);
    }

    public void show(PowerByMelriZo powerBySettings, String deviceOrientation) {
        // With null settings the frame stays empty.
        if (powerBySettings == null) return;

        imageView = addOverlayView(deviceOrientation, powerBySettings);
        loadImage(powerBySettings);
    }

    public void clear() {
        cancelLoad();
        removeAllViews();
        imageView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a download from finishing into a view that has left the
        // window; the overlay view itself stays until clear.
        cancelLoad();
    }
}
