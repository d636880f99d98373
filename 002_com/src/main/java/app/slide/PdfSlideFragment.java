/*
 * Shows a PDF as a cycle of pre-rendered page image files, flipping pages every
 * slideData.pageDuration. onResume calls restoreState, which takes the start page from slideData,
 * renders it, and then either starts the flip interval or stores the time left. requestAudio
 * pauses flipping on mute and resumes it on unmute, using pageStartMillis and remainingMillis.
 * getSavedPosition turns the page index and the elapsed time into one position. onStart schedules
 * a timer 3 s before the slide ends that jumps back to the start page, and onPause and onStop
 * clear both timers.
 */
package app.slide;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Single;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.di3.LayoutRes;
import app.di3.StringIds;
import app.di3.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrizo.player.util.GlideUtils;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.view.slide.data.PdfSlideData;
import com.melrizo.player.vo.ScaleImageType;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PdfSlideFragment extends FileSlideFragment<PdfSlideData> {
  /**
   * -1 means nothing has been rendered yet, so the first restoreState always renders.
   */
  private int pageIndex = -1;
  private ImageViewRecyclable pageView;
  /**
   * Wall-clock start of the current page while flipping, and 0 while paused.
   */
  private long pageStartMillis;
  /**
   * Time left on the current page while paused, and 0 while flipping.
   */
  private long remainingMillis;
  private Disposable pageTimer;
  private Disposable flipTimer;

  private void cancelPageTimer() {
    if (pageTimer != null) {
      pageTimer.dispose();
      pageTimer = null;
    }
  }

  private void cancelFlipTimer() {
    if (flipTimer != null) {
      flipTimer.dispose();
      flipTimer = null;
    }
  }

  public static PdfSlideFragment newInstance(
      PdfSlideData data, int posInPlaylist, int playlistSize) {
    PdfSlideFragment fragment = new PdfSlideFragment();
    fragment.setArguments(createArguments(data, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.pdfSlide;
  }

  @Override
  protected void bindViews(View view) {
    if (view != null) {
      pageView = view.findViewById(ViewIds.pdfPage);
      // The scale type is applied once, at bind time; a null view leaves pageView unset and every
      // page method returns early.
      pageView.setScaleType(toScaleType(slideData.source));
    }
  }

  private void onPageTimer(Long value) {
    if (container == null || pageView == null) {
      return;
    }
    // Jumps back to the start page but does not touch the flip interval.
    pageIndex = slideData.getStartPage().position;
    renderPage();
  }

  private void schedulePageTimer(long duration) {
    if (pageTimer != null) {
      pageTimer.dispose();
    }
    pageTimer =
        Single.timer(duration, TimeUnit.MILLISECONDS)
            .observeOn(appPreferences.getScheduler())
            .subscribe(this::onPageTimer);
  }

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

  private void resetTimers() {
    pageStartMillis = 0L;
    remainingMillis = 0L;
    cancelPageTimer();
    cancelFlipTimer();
  }

  private void nextPage() {
    // Wraps around: with pageCount 5, index 4 goes to 0 and every other index adds one.
    if (pageIndex == slideData.pageCount - 1) {
      pageIndex = 0;
    } else {
      pageIndex += 1;
    }
  }

  private void onFlipTimer(Long value) {
    // Ticks that arrive after a pause are ignored.
    if (!isResumed() || pageView == null) {
      return;
    }

    // Set next page.
    nextPage();

    // Reset start time of current page.
    pageStartMillis = System.currentTimeMillis();

    // Render the next page now.
    renderPage();
  }

  private void scheduleFlip(long initialDuration) {
    cancelFlipTimer();
    // The first tick comes after initialDuration, then one every pageDuration.
    flipTimer = Observable.interval(
            initialDuration, slideData.pageDuration, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onFlipTimer);
  }

  private void renderPage() {
    File page = slideData.getPage(pageIndex);
    // A null page leaves the view unchanged and shows no message.
    if (page == null) {
      return;
    }
    if (page.exists()) {
      // Hide all messages.
      hidePlaceholder();
      loadPageImage(page);
    } else {
      String extraInfo = slideData.getName();
      boolean outOfSpace = slideData.isOutOfSpace();

      showMessage(
          extraInfo,
          getString(outOfSpace ? StringIds.fileMissingShort : StringIds.fileMissing),
          outOfSpace ? null : getString(StringIds.fileMissingDetail));
    }
  }

  /** The slide is the pager's current page (only that one is resumed). */
  private boolean isFullyVisible() {
    return isResumed();
  }

  private void restoreState() {
    // position is the page to show and duration is the time still left on that page.
    final PdfSlideData.StartPage startPage = slideData.consumeStartPage();
    long duration = startPage.duration;
    int position = startPage.position;

    //
    // Render the last render page if needed.
    //
    if (position != pageIndex) {
      pageIndex = position;
      renderPage();
    }
    //
    // Workout for the left time of the last render page.
    //
    if (isFullyVisible()) {
      pageStartMillis = System.currentTimeMillis();
      remainingMillis = 0L;
      scheduleFlip(duration);
    } else {
      // This page is partially visible.
      // We'll resume it at the left time when it's rendered again.
      pageStartMillis = 0L;
      remainingMillis = duration;
    }
    if (slideData.file != null) {
      StorageCleaner.touchFile(slideData.file);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    resetTimers();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Must run before restoreState reads the start page from slideData.
    restorePosition();
    //
    // Cleanup timer.
    //
    cancelPageTimer();
    if (pageView != null) {
      restoreState();
    }
    warnIfLowStorage();
  }

  @Override
  public void onStart() {
    super.onStart();

    // Prepare the start page 3s before the slide duration ends.
    long duration = getSlideDuration() - 3000L;
    if (duration < 0) {
      duration = 0L;
    }
    schedulePageTimer(duration);
  }

  @Override
  public void onStop() {
    super.onStop();
    resetTimers();
  }

  @Override
  protected Long getSavedPosition() {
    // Example with pageDuration 5000 and pageIndex 2. When paused with 1500 left, it gives 3500 +
    // 10000 = 13500. When the page started 2000 ms ago, it gives 12000. When both fields are 0, it
    // gives 10000.
    long spentTimeOfCurrentPage = 0L;

    if (remainingMillis > 0L) {
      spentTimeOfCurrentPage = slideData.pageDuration - remainingMillis;
    } else if (pageStartMillis > 0L) {
      spentTimeOfCurrentPage = System.currentTimeMillis() - pageStartMillis;
    }
    if (spentTimeOfCurrentPage < 0) {
      spentTimeOfCurrentPage = 0L;
    }
    return spentTimeOfCurrentPage + slideData.pageDuration * pageIndex;
  }

  @Override
  public boolean requestAudio(boolean mute, boolean fadeAnimation) {
    if (pageView == null) {
      return false;
    }
    if (mute) {
      // Update remaining time
      if (pageStartMillis > 0) {
        remainingMillis =
            slideData.pageDuration - (System.currentTimeMillis() - pageStartMillis);
        pageStartMillis = 0L;
      }
      cancelFlipTimer();
    } else {
      // On unmute, flipping restarts after the stored remainder, or at once when none is stored;
      // the remainder is then cleared.
      pageStartMillis = System.currentTimeMillis();
      if (remainingMillis <= 0L) {
        scheduleFlip(0);
      } else {
        scheduleFlip(remainingMillis);
      }
      remainingMillis = 0L;
    }
    return true;
  }

  @Override
  public boolean isPaused() {
    return true;
  }

  /** Hide the message view. */
  public void hidePlaceholder() {
    // Looks the view up on each call rather than keeping a reference.
    if (container != null) {
      container.findViewById(ViewIds.messageContainer).setVisibility(View.GONE);
    }
  }

  /**
   * Loads the page image into the page view.
   *
   * @param file The page image file
   */
  void loadPageImage(File file) {
    if (!isAdded() || container == null || pageView == null) {
      return;
    }
    // dontAnimate drops Glide's transition, so page changes swap with no fade.
    RequestOptions opts =
        new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE);
    GlideUtils.getGlideForFragment(this)
        .asBitmap()
        .load(file)
        .apply(opts)
        .into(pageView);

    // Update file reference time stamp.
    StorageCleaner.touchFile(file);
  }

  /**
   * Same text layout as ImageSlideFragment.showMessage, but this version does not store the
   * message view.
   */
  public void showMessage(String mediaName, String detailedMessage, String extraInfo) {
    if (container == null) {
      return;
    }

    View pView = container.findViewById(ViewIds.messageContainer);
    TextView textView = container.findViewById(ViewIds.messageText);

    String text = mediaName != null ? mediaName + "\n\n" : "";
    text += detailedMessage;
    text += extraInfo != null ? "\n" + extraInfo : "";

    textView.setText(text);

    // Show message view
    pView.setVisibility(View.VISIBLE);
  }
}
