package app.slide;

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
  private int pageIndex = -1;
  private ImageViewRecyclable pageView;
  private long pageStartMillis;
  private long remainingMillis;
  private W5.b pageTimer;
  private W5.b flipTimer;

  private void cancelPageTimer() {
    if (pageTimer != null) {
      pageTimer.g();
      pageTimer = null;
    }
  }

  private void cancelFlipTimer() {
    if (flipTimer != null) {
      flipTimer.g();
      flipTimer = null;
    }
  }

  public static PdfSlideFragment newInstance(
      PdfSlideData data, int posInPlaylist, int playlistSize) {
    PdfSlideFragment fragment = new PdfSlideFragment();
    fragment.A2(createArguments(data, posInPlaylist, playlistSize));
    return fragment;
  }

  @Override
  public void r1(Bundle savedInstanceState) {
    super.r1(savedInstanceState);
  }

  @Override
  protected int getLayoutId() {
    return LayoutRes.pdfSlide;
  }

  @Override
  protected void bindViews(View view) {
    if (view != null) {
      pageView = view.findViewById(ViewIds.pdfPage);
      pageView.setScaleType(toScaleType(slideData.source));
    }
  }

  private void onPageTimer(Long value) {
    if (container == null || pageView == null) {
      return;
    }
    pageIndex = slideData.getStartPage().position;
    renderPage();
  }

  private void schedulePageTimer(long duration) {
    if (pageTimer != null) {
      pageTimer.g();
    }
    pageTimer =
        T5.r.I(duration, TimeUnit.MILLISECONDS)
            .v(appPreferences.getScheduler())
            .C(this::onPageTimer);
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
    if (pageIndex == slideData.pageCount - 1) {
      pageIndex = 0;
    } else {
      pageIndex += 1;
    }
  }

  private void onFlipTimer(Long value) {
    if (!F() || pageView == null) {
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
    flipTimer = T5.l.U(
            initialDuration, slideData.pageDuration, TimeUnit.MILLISECONDS)
        .b0(V5.a_2.a())
        .l0(this::onFlipTimer);
  }

  private void renderPage() {
    File page = slideData.getPage(pageIndex);
    if (page == null) {
      return;
    }
    if (page.exists()) {
      // Hide all messages.
      hidePlaceholder();
      loadPageImage(page);
    } else {
      String extraInfo = slideData.getName();
      boolean isFileType4 = slideData.isFileTypeFour();

      showMessage(
          extraInfo,
          O0(isFileType4 ? StringIds.fileMissingShort : StringIds.fileMissing),
          isFileType4 ? null : O0(StringIds.fileMissingDetail));
    }
  }

  private void restoreState() {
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
  public void I1() {
    super.I1();
    resetTimers();
  }

  @Override
  public void N1() {
    super.N1();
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
  public void P1() {
    super.P1();

    // Prepare the start page 3s before the slide duration ends.
    long duration = getSlideDuration() - 3000L;
    if (duration < 0) {
      duration = 0L;
    }
    schedulePageTimer(duration);
  }

  @Override
  public void Q1() {
    super.Q1();
    resetTimers();
  }

  @Override
  protected Long getSavedPosition() {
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
    if (!Z0() || container == null || pageView == null) {
      return;
    }
    d1.c opts =
        new d1.c().k().j(O0.a_2.b);
    GlideUtils.getGlideForFragment(this)
        .F()
        .X0(file)
        .N0(opts)
        .D0(pageView);

    // Update file reference time stamp.
    StorageCleaner.touchFile(file);
  }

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
