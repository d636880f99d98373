/*
 * Shows one image file as a slide, with optional screen capture for screen-capture assets. onStart
 * and onAssetReady look up the slide image view and pass it to showImage. showImage either shows a
 * missing-file message or loads the file through Glide, with this fragment as the request
 * listener. The listener callbacks hide the message view on success, or show a load-failed message
 * while the fragment is resumed. Screen capture is started by onResume directly or by a one-shot
 * timer from onStart, and onPause and onStop cancel that timer and stop a running capture.
 */
package app.slide;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.slideshow.ScreenCaptureHelper;

import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.view.slide.data.ImageSlideData;
import com.melrizo.player.vo.AppType;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.ScaleImageType;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ImageSlideFragment extends FileSlideFragment<ImageSlideData>
    implements ScreenCaptureHelper.Callback, RequestListener<Drawable> {
  /**
   * Created in onCreate, so every later lifecycle callback can use it without a null check.
   */
  private ScreenCaptureHelper screenCapture;
  /**
   * Stays null until showMessage first runs; hidePlaceholder does nothing while it is null.
   */
  private View messageView;
  /**
   * One-shot capture delay; scheduleTimer replaces it and cancelTimer disposes and clears it.
   */
  private Disposable timer;

  public static ImageSlideFragment newInstance(
      ImageSlideData slideData, int posInPlaylist, int playlistSize) {
    ImageSlideFragment fragment = new ImageSlideFragment();
    fragment.setArguments(createArguments(slideData, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Setup screen capture helper
    screenCapture = new ScreenCaptureHelper(this);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.imageSlide;
  }

  @Override
  protected void bindViews(View view) {}

  @Override
  public boolean isPaused() {
    return false;
  }

  /**
   * A source matching no ScaleImageType name, null included, falls back to FIT_CENTER, the same as
   * the Fit entry.
   */
  private ImageView.ScaleType toScaleType(String source) {
    if (ScaleImageType.Fit.getName().equals(source)) {
      return ImageView.ScaleType.FIT_CENTER;
    } else if (ScaleImageType.Stretch.getName().equals(source)) {
      return ImageView.ScaleType.FIT_XY;
    } else if (ScaleImageType.Zoom.getName().equals(source)) {
      return ImageView.ScaleType.CENTER_CROP;
    } else if (ScaleImageType.None.getName().equals(source)) {
      return ImageView.ScaleType.CENTER_INSIDE;
    } else {
      return ImageView.ScaleType.FIT_CENTER;
    }
  }

  /**
   * Runs on the main thread once the scheduleTimer delay elapses; the emitted value is ignored.
   */
  private void onDelayElapsed(Long value) {
    final Assets assets = slideData.assets;

    // The view has already been destroyed, nothing to do here.
    if (container == null) {
      return;
    }

    // If this is screen capture slide then start capture video.
    if (AppType.SCREEN_CAPTURE.getName().equals(assets.mAppType)) {
      screenCapture.start(assets);
    }
  }

  private void scheduleTimer(long ms) {
    // Cancelling first keeps at most one pending delay, so a repeated onStart cannot queue two
    // capture starts.
    cancelTimer();
    timer =
        Single.timer(ms, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onDelayElapsed);
  }

  /**
   * Called from both onPause and onStop; the isRunning check makes the second call a no-op for the
   * capture.
   */
  private void stopCapture() {
    // Stop capture timer.
    cancelTimer();

    // Stop screen capture video.
    if (screenCapture.isRunning()) {
      screenCapture.stop();
    }
  }

  private void showImage(ImageView imageView) {
    // Shows the ready image in the container.
    if (!isAdded() || container == null) {
      return;
    }

    String extra;

    // When storage is out of space, the short text is shown with no detail line; otherwise the
    // full missing-file text is shown plus a detail line.
    if (slideData.file == null || !slideData.file.exists()) {
      extra = slideData.getName();
      boolean outOfSpace = slideData.isOutOfSpace();
      showMessage(
          extra,
          getString(outOfSpace ? StringIds.fileMissingShort : StringIds.fileMissing),
          outOfSpace ? null : getString(StringIds.fileMissingDetail));
      return;
    }
    // Clears any earlier error before loading, so an old message does not cover the new image.
    hidePlaceholder();
    imageView.setScaleType(toScaleType(slideData.source));
    // With disk caching off, each load decodes straight from slideData.file.
    RequestOptions opts = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);

    GlideUtils.getGlideForFragment(this)
        .load(slideData.file)
        .apply(opts)
        .listener(this)
        .into(imageView);

    // Update file reference time stamp.
    StorageCleaner.touchFile(slideData.file);
  }

  private void cancelTimer() {
    if (timer != null) {
      timer.dispose();
      timer = null;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    stopCapture();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Drops any delay still pending from onStart, then starts capture at once for a screen-capture
    // asset unless it is already running.
    cancelTimer();

    final Assets assets = slideData.assets;

    if (!screenCapture.isRunning()
        && AppType.SCREEN_CAPTURE.getName().equals(assets.mAppType)) {
      screenCapture.start(assets);
    }

    warnIfLowStorage();
  }

  @Override
  public void onAssetReady(Assets assets, File file) {
    if (container == null) {
      return;
    }
    slideData.setFile(assets, file);
    ImageView imageView = container.findViewById(ViewIds.slideImage);
    showImage(imageView);
  }

  @Override
  public void onStart() {
    super.onStart();

    if (container == null) {
      return;
    }

    // Show ready image.
    ImageView imageView = container.findViewById(ViewIds.slideImage);
    showImage(imageView);

    // Start the screen capture the preload time before the slide ends.
    long preloadTime = slideData.getPreloadTime();
    // Example: a 10000 ms slide with a 2000 ms preload schedules the delay at 8000 ms. A 12000 ms
    // preload gives -2000, which is clamped to 0, so the delay fires at once. A preload of zero or
    // less schedules nothing.
    long duration = getSlideDuration();

    if (preloadTime <= 0) {
      return;
    }

    long remaining = duration - preloadTime;
    scheduleTimer(remaining >= 0L ? remaining : 0L);
  }

  @Override
  public void onStop() {
    super.onStop();
    stopCapture();
  }

  /** Hide the message view. */
  public void hidePlaceholder() {
    if (messageView != null) {
      messageView.setVisibility(View.GONE);
    }
  }

  /**
   * Glide listener: the image has been loaded.
   *
   * @return false so that the target displays the resource.
   */
  @Override
  public boolean onResourceReady(
      Drawable resource,
      Object o,
      Target<Drawable> target,
      DataSource dataSource,
      boolean b) {
    hidePlaceholder();
    return false;
  }

  /**
   * Glide listener: the image could not be loaded.
   *
   * @return false so that the target handles the failure itself.
   */
  @Override
  public boolean onLoadFailed(
      GlideException e,
      Object o,
      Target<Drawable> target,
      boolean b) {

    // Display the error message only if the fragment is resumed.
    if (!resumed) {
      return false;
    }

    String extraInfo = slideData.getName();

    // A null slide name becomes an empty string in the title, not the text "null".
    extraInfo = getString(StringIds.loadFailedTitle, extraInfo != null ? extraInfo : "");
    showMessage(extraInfo, getString(StringIds.loadFailedMessage), getString(StringIds.loadFailedDetail));

    if (e != null) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Builds the text as name, blank line, message, then newline and extra. For example, "a.jpg",
   * "M", "D" gives "a.jpg\n\nM\nD". A null name or null extra drops that part. It also keeps
   * messageView so that hidePlaceholder can hide it later.
   */
  public void showMessage(String mediaName, String detailedMessage, String extraInfo) {
    if (container == null) {
      return;
    }

    messageView = container.findViewById(ViewIds.messageContainer);
    TextView textView = container.findViewById(ViewIds.messageText);

    String text = mediaName != null ? mediaName + "\n\n" : "";
    text += detailedMessage;
    text += extraInfo != null ? "\n" + extraInfo : "";

    textView.setText(text);

    // Show message view
    messageView.setVisibility(View.VISIBLE);
  }
}
