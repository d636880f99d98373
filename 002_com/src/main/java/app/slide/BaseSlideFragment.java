/*
 * Base fragment for one slide in a slideshow: createArguments packs the slide data and two indexes
 * into a Bundle that onCreate reads back, and onAttach pulls settings, the view tracker and the
 * position store from the app and the hosting MainActivity. Lifecycle callbacks drive the shared
 * state: onStart counts a play and restores a saved position, onResume starts a view timer, and
 * onPause saves the position and reports how long the slide was shown. Subclasses supply the
 * layout and view binding, while a parent PositionTracker and a root KioskSessionFragment are
 * consulted for seeking and kiosk playback.
 */
package app.slide;

import app.cache.PageCache;
import app.kiosk.KioskSessionFragment;
import app.position.PositionStore;
import app.session.SessionManager;
import app.session.ViewRecord;
import app.settings.AppSettings;
import app.slideshow.PlaybackControl;
import app.slideshow.PositionTracker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.KioskPlayer;

import java.util.Date;

public abstract class BaseSlideFragment<DATA extends SlideData> extends Fragment implements
        PlaybackControl {
  /**
   * Deserialized from the arguments in onCreate; the other methods read it without a null check,
   * so they must run after onCreate.
   */
  protected DATA slideData;
  protected PositionStore positionStore;
  /**
   * Index handed to the parent PositionTracker's seekTo in setSelectedState.
   */
  protected int position;
  protected int realPosition;
  protected MainActivity mainActivity;
  protected AppSettings config;
  protected SessionManager viewTracker;
  protected PageCache appPreferences;
  /**
   * True from onStart until onStop; it is separate from Fragment.isResumed(), and WebSlideFragment
   * checks it in its poll tick.
   */
  protected boolean resumed;
  protected ViewGroup container;
  /**
   * Last value passed to setSelectedState; isLoaded reports it.
   */
  private boolean selectedState;
  /**
   * Time when this slide started showing.
   */
  private long viewStartMillis;

  /**
   * Stores the playback position when the slide is paused
   */
  private void savePosition() {
    // Only resumeOnNext slides with a non-empty asset id keep positions, and getSavedPosition
    // returns null here, so nothing is stored unless a subclass overrides it.
    if (shouldSavePosition()) {
      Long position = getSavedPosition();
      if (position != null) {
        positionStore.put(slideData.assets._id, position);
      }
    }
  }

  /**
   * The keys written here must match the ones onCreate reads, and the data must be Serializable to
   * go into the Bundle.
   */
  protected static Bundle createArguments(SlideData data, int position, int realPosition) {
    Bundle args = new Bundle();
    args.putSerializable("DATA_KEY", data);
    args.putInt("POSITION_KEY", position);
    args.putInt("REAL_POSITION_KEY", realPosition);
    return args;
  }

  private void startViewTimer() {
    // With tracking off, viewStartMillis stays 0 and reportViewTime builds no record.
    if (viewTracker.isEnabled()) {
      viewStartMillis = new Date().getTime();
    }
  }

  private void reportViewTime() {
    if (viewTracker.isEnabled()) {
      // A zero start means the timer did not run since the last report, so no record is built.
      if (viewStartMillis > 0) {
        long end_at = new Date().getTime();
        long slide_duration = slideData.getPlaybackDuration();
        ViewRecord view = new ViewRecord(slideData.assets._id, viewStartMillis, end_at, slide_duration);
        // Slides flagged noTrackingPop and records that ViewRecord judges invalid are dropped.
        if (!slideData.noTrackingPop && view.isValid()) {
          viewTracker.addRecord(view);
        }
      }
    }
    // Reset even when tracking is off, so a later pause without a fresh resume cannot report the
    // same interval again.
    viewStartMillis = 0;
  }

  @Override
  public boolean getMuteState() {
    return slideData != null && slideData.hasVideo();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mainActivity = null;
  }


  @Override
  public void onPause() {
    super.onPause();
    savePosition();
    reportViewTime();
  }

  @Override
  public void onResume() {
    super.onResume();
    startViewTimer();
  }

  protected void restorePosition() {
    if (shouldSavePosition()) {
      Long position = positionStore.get(slideData.assets._id);
      if (position != null) {
        // Outside the window below slideData.position stays unchanged: with a 60000 ms source, 500
        // ms and 59600 ms are ignored while 30000 ms becomes the start position.
        long duration = slideData.getSourceDuration();
        // Restore position must be within 1 sec from the start and 1sec before end
        if (position >= 1000 && position <= duration - 1000) {
          slideData.position = position;
        }
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // Counted on every start, including a restart after onStop.
    slideData.incrementPlayCount();

    resumed = true;
    restorePosition();
  }

  @Override
  public void onStop() {
    super.onStop();
    resumed = false;
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
  }

  /**
   * Returns the parent PositionTracker's getPosition(); with any other parent, or none, it returns
   * 0, which WebSlideFragment.onStart treats as no refresh.
   */
  public long getSlideDuration() {
    Fragment parent = getParentFragment();
    if (parent instanceof PositionTracker) {
      PositionTracker playerFragment = (PositionTracker) parent;
      return playerFragment.getPosition();
    }
    return 0;
  }

  protected Long getSavedPosition() {
    return null;
  }

  /**
   * Returns the topmost fragment in the parent chain; a fragment attached directly to the activity
   * has no parent and gets null, not itself.
   */
  protected Fragment getRootFragment() {
    Fragment root = getParentFragment();
    while (root != null) {
      Fragment parent = root.getParentFragment();
      if (parent == null) {
        return root;
      }
      root = parent;
    }
    return null;
  }

  /**
   * Inactive slides never play; active ones without a kiosk player always may, and kiosk-bound
   * ones only while the root KioskSessionFragment shows that player.
   */
  public boolean isReadyToPlay() {
    return slideData.active
        && (slideData.kioskPlayer == null
            || matchesKioskPlayer());
  }

  protected boolean isLandscape() {
    return DeviceInfoUtils.isLandscape(config.getOrientation());
  }

  protected boolean shouldMute() {
    // Checked in order: the slide's own mute flag, then the activity's settings mode, then
    // background-music priority, which mutes only while the activity reports its player in the
    // foreground; outside MainActivity only the slide flag counts.
    if (slideData.isMuted()) {
      return true;
    }
    if (getContext() instanceof MainActivity && ((MainActivity) getContext()).isSettingsEnabled()) {
      return true;
    }
    if (slideData.hasBackgroundMusicPriority() && getContext() instanceof MainActivity) {
      return ((MainActivity) getContext()).isPlayerInForeground();
    }
    return false;
  }

  protected abstract int getLayoutId();

  protected abstract void bindViews(View view);

  protected boolean shouldSavePosition() {
    // The asset id is the key into positionStore, so null or empty ids are excluded.
    return slideData.resumeOnNext
        && !TextUtils.isEmpty(slideData.assets._id);
  }

  protected boolean matchesKioskPlayer() {
    // False when there is no kiosk player or the root is not a KioskSessionFragment, including
    // when there is no parent at all.
    KioskPlayer kiosk = slideData.kioskPlayer;
    if (kiosk != null) {
      Fragment parent = getRootFragment();
      if (parent instanceof KioskSessionFragment) {
        KioskSessionFragment kioskFragment = (KioskSessionFragment) parent;
        return kioskFragment.isPlayerShowing(kiosk);
      }
    }
    return false;
  }

  protected void setSelectedState(boolean state) {
    selectedState = state;
    // The parent is told to seek to this slide's index with the new state; with any other parent
    // only the flag changes.
    Fragment parent = getParentFragment();
    if (parent instanceof PositionTracker) {
      PositionTracker playerFragment = (PositionTracker) parent;
      playerFragment.seekTo(position, state);
    }
  }

  @Override
  public boolean requestAudio(boolean mute, boolean force) {
    return false;
  }

  @Override
  public void setAudio(boolean mute, boolean force) {

  }

  @Override
  public boolean isLoaded() {
    return selectedState;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    config = App.getInstance().settings;
    viewTracker = App.getInstance().sessionManager;
    appPreferences = App.getInstance().schedulerProvider;
    // The cast requires the host activity to be MainActivity, and positionStore is taken from it.
    mainActivity = (MainActivity) context;
    positionStore = mainActivity.getPlayerRepository();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The generic cast does not check the type, so the data stored under DATA_KEY must be this
    // subclass's DATA type.
    slideData = (DATA) requireArguments().getSerializable("DATA_KEY");
    position = requireArguments().getInt("POSITION_KEY");
    realPosition = requireArguments().getInt("REAL_POSITION_KEY");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Kept as container so subclasses can add views to it; attachToRoot is false because the
    // fragment manager attaches the returned view.
    this.container = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
    return this.container;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so code testing container for null knows the view hierarchy is gone.
    this.container = null;
  }
}
