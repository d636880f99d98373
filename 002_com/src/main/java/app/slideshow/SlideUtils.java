/*
 * Static helpers for the slideshow: mapping slide data to the fragment that shows it, padding or
 * trimming slide lists, shuffling play order and working out where playback starts.
 * computeStartState picks the start point: synchronized playback derives slide and offset from the
 * app's clock time, resume-on-next reads a saved index and elapsed time from a PositionStore, and
 * otherwise playback starts at the first slide. resumeTimeOffset reuses the clock-based placement
 * on a snapshot to decide how far into an upcoming slide playback should begin.
 */
package app.slideshow;

import app.playback2.DisplaySlideData;
import app.position.PositionStore;
import app.slide.AdvancedWebSlideFragment;
import app.slide.BlankSlideFragment;
import app.slide.ErrorSlideFragment;
import app.slide.ImageSlideFragment;
import app.slide.LocalVideoSlideFragment;
import app.slide.NativeWebSlideFragment;
import app.slide.PdfSlideFragment;
import app.slide.RtspStreamSlideFragment;
import app.slide.StandaloneImageSlideFragment;
import app.slide.StandaloneVideoSlideFragment;
import app.slide.VideoStreamSlideFragment;
import app.slide.VimeoSlideFragment;
import app.slide.YoutubeStreamSlideFragment;
import app.slide.YoutubeWebSlideFragment;
import app.slide.SplitScreenSlideFragment;

import com.melrizo.player.App;
import com.melrizo.player.view.slide.data.AdvancedWebSlideData;
import com.melrizo.player.view.slide.data.BlankSlideData;
import com.melrizo.player.view.slide.data.ErrorSlideData;
import com.melrizo.player.view.slide.data.ImageSlideData;
import com.melrizo.player.view.slide.data.NativeWebSlideData;
import com.melrizo.player.view.slide.data.PdfSlideData;
import com.melrizo.player.view.slide.data.RtspStreamSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.SplitScreenSlideData;
import com.melrizo.player.view.slide.data.StandaloneImageSlideData;
import com.melrizo.player.view.slide.data.StandaloneVideoSlideData;
import com.melrizo.player.view.slide.data.SubPlaylistSlideData;
import com.melrizo.player.view.slide.data.VideoSlideData;
import com.melrizo.player.view.slide.data.VideoStreamSlideData;
import com.melrizo.player.view.slide.data.VimeoSlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;
import com.melrizo.player.view.slide.data.YoutubeWebSlideData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Playlists;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SlideUtils {

    @NonNull
    public static Fragment createSlideFragment(int page, int pos, @NonNull SlideData slide) {
        // The instanceof checks run top to bottom, so an object matching several branches gets the
        // first one's fragment; a type matching none throws.
        Fragment fragment;
        if (slide instanceof StandaloneImageSlideData) {
            StandaloneImageSlideData content = (StandaloneImageSlideData) slide;
            fragment = StandaloneImageSlideFragment.newInstance(content, page, pos);
        } else if (slide instanceof StandaloneVideoSlideData) {
            StandaloneVideoSlideData content = (StandaloneVideoSlideData) slide;
            fragment = StandaloneVideoSlideFragment.newInstance(content, page, pos);
        } else if (slide instanceof ImageSlideData) {
            ImageSlideData content = (ImageSlideData) slide;
            fragment = ImageSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof VideoSlideData) {
            VideoSlideData content = (VideoSlideData) slide;
            fragment = LocalVideoSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof PdfSlideData) {
            PdfSlideData content = (PdfSlideData) slide;
            fragment = PdfSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof VimeoSlideData) {
            VimeoSlideData content = (VimeoSlideData) slide;
            fragment = VimeoSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof NativeWebSlideData) {
            NativeWebSlideData content = (NativeWebSlideData) slide;
            fragment = NativeWebSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof AdvancedWebSlideData) {
            AdvancedWebSlideData content = (AdvancedWebSlideData) slide;
            fragment = AdvancedWebSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof SplitScreenSlideData) {
            SplitScreenSlideData content = (SplitScreenSlideData) slide;
            // Split-screen pages are built from the asset alone and get the page index but not the
            // position.
            fragment = SplitScreenSlideFragment.newInstance(content.splitScreenAsset, false, page);

        } else if (slide instanceof VideoStreamSlideData) {
            VideoStreamSlideData content = (VideoStreamSlideData) slide;
            fragment = VideoStreamSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof YoutubeStreamSlideData) {
            YoutubeStreamSlideData content = (YoutubeStreamSlideData) slide;
            fragment = YoutubeStreamSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof RtspStreamSlideData) {
            RtspStreamSlideData content = (RtspStreamSlideData) slide;
            fragment = RtspStreamSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof YoutubeWebSlideData) {
            YoutubeWebSlideData content = (YoutubeWebSlideData) slide;
            fragment = YoutubeWebSlideFragment.newInstance(content, page, pos);

        } else if (slide instanceof SubPlaylistSlideData) {
            SubPlaylistSlideData subPlaylistSlide = (SubPlaylistSlideData) slide;
            // A sub-playlist placeholder is shown as the slide it currently wraps, found by
            // recursion.
            return createSlideFragment(page, pos, subPlaylistSlide.slide);

        } else if (slide instanceof BlankSlideData) {
            fragment = BlankSlideFragment.newInstance((BlankSlideData) slide, page, pos);

        } else if (slide instanceof ErrorSlideData) {
            ErrorSlideData content = (ErrorSlideData) slide;
            fragment = ErrorSlideFragment.newInstance(content, page, pos);

        } else {
            throw new RuntimeException("Not support " + slide.getClass().getName());
        }
        return fragment;
    }

    /**
     * Returns exactly slideCount entries, except that an empty list comes back as is. Example: 5
     * slides and count 3 give a subList view of the first 3, backed by the input; 3 slides and
     * count 5 give a new list of those 3 followed by 2 blank slides.
     */
    @NonNull
    public static List fitSlidesToCount(DisplayData display, List slides, int slideCount) {
        int n = slides.size();
        if (n == 0 || n == slideCount) return slides;

        if (n > slideCount) {
            slides = slides.subList(0, slideCount);
        } else {
            // Pad with blank slides up to the requested count
            List subList = new ArrayList<>();
            for (int i = 0; i < slideCount; ++i) {
                if (i < n) {
                    subList.add(slides.get(i));
                } else {
                    subList.add(new BlankSlideData(display));
                }
            }
            slides = subList;
        }
        return slides;
    }

    @NonNull
    public static SlideState initialState(List<SlideData> slides) {
        // A null or empty list gives a state at index 0 with no slide.
        SlideData slide = (slides != null && slides.size() > 0) ? slides.get(0) : null;
        return new SlideState(0, 0L, slide);
    }

    @Nullable
    public static Interpolator getViewPagerInterpolator() {
        Interpolator interpolator = null;
        try {
            // The pager's interpolator is a private static field, read via reflection
            Field f = ViewPager.class.getDeclaredField("sInterpolator");
            f.setAccessible(true);
            interpolator = (Interpolator) f.get(null);
        } catch (Exception e) {
            // On any failure the stack trace is printed and the method returns null.
            e.printStackTrace();
        }
        return interpolator;
    }

    @Nullable
    public static SlideState resumeState(@NonNull PositionStore store,
                                         @NonNull DisplayData display, @NonNull List<SlideData> slides) {
        Playlists play = display.playlist;
        // Without a playlist id there is no saved position to look up.
        if (play == null || play._id == null) {
            return null;
        }
        ScheduleUtil schedule = store.find(play._id);
        int n = slides.size();
        // A missing record, or a saved index outside the current list, is treated as no resume
        // point.
        if (schedule == null || schedule.index < 0 || schedule.index >= n) {
            return null;
        }
        long offset = schedule.elapsed;
        SlideState state = null;
        int index = schedule.index;
        // Example with a 20000 ms effective duration: elapsed 15000 resumes at 15000, elapsed 800
        // at 0, and elapsed 17000 moves to the next slide at 0, or gives null if this was the last
        // slide.
        SlideData slide = slides.get(index);
        // Resume within the saved slide unless it is almost finished, then move to the next one
        if (offset <= slide.getEffectiveDuration() - 4000L) {
            if (offset < 1000L) offset = 0L;
            state = new SlideState(index, offset, slide);

        } else {
            ++index;
            if (index < n) {
                slide = slides.get(index);
                state = new SlideState(index, 0L, slide);
            }
        }
        return state;
    }

    @NonNull
    static public SlideState computeStartState(PositionStore store, DisplayData display,
                                               long clockTime, List<SlideData> slides) {
        SlideState state = null;
        // Synchronized playback takes precedence over resume-on-next; each returns null when it
        // cannot place playback, and then the first slide is used.
        if (slides != null && slides.isEmpty() == false) {
            if (display.deviceData.syncPlay) {
                state = syncPlayState(clockTime, slides);

            } else if (display.isResumeOnNext()) {
                state = resumeState(store, display, slides);
            }
        }
        if (state == null) {
            state = initialState(slides);
        }
        // Every path applies the chosen state before returning it.
        state.apply();
        return state;
    }

    @Nullable
    private static SlideState syncPlayState(long clockTime, List<SlideData> slides) {
        SlideState state = null;
        // clockTime is the cycle length; the app's clock time modulo it is the offset into the
        // cycle, matched against the running sum of effective durations. Example: durations 10000,
        // 20000 and 5000 with offset 18000 pass slide 0 (sum becomes 10000) and land on slide 1 at
        // 8000. An offset past the sum of all durations, or a non-positive cycle, gives null.
        if (slides.isEmpty() == false && clockTime > 0) {
            long sum = 0;
            long time = App.getInstance().getClockTime();
            long offset = time % clockTime;
            for (int i = 0, n = slides.size(); i < n; ++i) {
                SlideData slide = slides.get(i);
                long duration = slide.getEffectiveDuration();
                long diff = offset - sum;
                if (diff < 0) {
                    diff = 0L;
                }
                if (diff < duration) {
                    state = new SlideState(i, diff, slide);
                    break;
                }
                sum += duration;
            }
        }
        return state;
    }

    @Nullable
    public static SlideState stateFromSnapshot(DisplaySlideData snapshot) {
        // The snapshot's total duration serves as the cycle length for the clock-based placement.
        List<SlideData> slides = snapshot != null ? snapshot.dataList : null;
        if (slides == null) return null;
        return syncPlayState(snapshot.totalDuration, slides);
    }

    @Nullable
    static public Long resumeTimeOffset(DisplaySlideData snapshot, int slideCount,
                                        int playIndex, SlideData nextSd) {
        SlideState synState = stateFromSnapshot(snapshot);
        if (synState != null) {

            // When the clock places playback on this slide, the slide's position is set from it
            // and its offset returned.
            if (synState.index == playIndex) {
                nextSd.position = synState.position;
                return synState.getOffset();

            } else if (slideCount > 1) {
                // The previous index wraps, so with 4 slides playIndex 0 looks at slide 3.
                int lastIndex = (playIndex == 0 ? slideCount - 1 : playIndex - 1);
                long offset = synState.getOffset();

                // If the clock is still under 1000 ms into the previous slide, the result is this
                // slide's effective duration plus that offset; later in the previous slide, or on
                // any other slide, -1 is returned.
                if (synState.index == lastIndex && offset < 1000L) {
                    return nextSd.getEffectiveDuration() + offset;
                } else {
                    return -1L;
                }
            }
        }
        // No clock placement, or a single slide that the clock does not place at playIndex, gives
        // null.
        return null;
    }

    public static void shuffleSlides(int direction, List list) {
        int size = list.size();
        // Lists of two or fewer entries are left untouched.
        if (size <= 2) return;
        SlideData firstSlide = (SlideData) list.get(0);
        int lastIndex = size - 1;
        SlideData lastSlide = (SlideData) list.get(lastIndex);

        // Reshuffle (at most 5 times) while the slide at the wrap boundary would repeat
        int retries = 0;
        boolean shouldRetry;
        do {
            Collections.shuffle(list);
            // The caller's list is shuffled in place and compared by identity: moving backward
            // retries while the old first slide ends up last, moving forward while the old last
            // slide ends up first; any other direction shuffles once.
            shouldRetry = direction == -1
                    ? list.get(lastIndex) == firstSlide
                    : direction == 1 && list.get(0) == lastSlide;
            retries++;
        } while (shouldRetry && retries < 5);
    }
}
