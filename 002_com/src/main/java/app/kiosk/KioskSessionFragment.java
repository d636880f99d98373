/*
 * Hosts the players of one kiosk session as child fragments, each in its own full-size frame with
 * a generated id in the container, tracked by fragment tag in playerViewIds. A frame's visibility
 * decides whether its player is showing. Preloaded players start hidden, playKioskPlayer reveals
 * or creates a content player or starts an external app for an intent player, and hiding keeps
 * preloaded players but drops the rest. One shared timer closes the showing player after its
 * duration; pausing cancels it and resuming reschedules it. The session from onCreate and the
 * binding from onCreateView must exist before onViewCreated preloads.
 */
package app.kiosk;

import app.di3.LayoutRes;

import app.ui.binding.KioskSessionBinding;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import app.fragment.FragmentHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;
import com.melrizo.player.vo.UserExitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class KioskSessionFragment extends Fragment {
  private static final String KEY = "KIOSK_SESSION_KEY";
  private KioskSessionBinding binding;
  // fragmentTag -> viewID
  private final Map<String, Integer> playerViewIds = new HashMap<>();

  private KioskSession session;
  /**
   * The single pending close timer, belonging to whichever player was scheduled last; scheduling
   * or pausing any player disposes it.
   */
  private Disposable closeTimer;
  private boolean pausedWhileHidden;
  /**
   * Wall-clock time of the latest scheduleClose, which deferClose uses to ignore calls made within
   * two seconds of it.
   */
  private long lastScheduleTime;

  /**
   * Binds every player to the session id, then adds each content player marked for preload as a
   * hidden frame in one transaction. Does nothing for an empty session, when detached, or when
   * preloadLevel is above 2; at level 3 nothing is preloaded and players are only created when
   * played.
   */
  private void preloadPlayers() {
    String sid = session.sid;
    List<KioskPlayer> players = session.args;
    if (players == null || players.isEmpty()) {
      return;
    }
    if (getContext() == null) {
      return;
    }
    if (session.preloadLevel > 2) {
      return;
    }

    List<KioskPlayer> playerList = new ArrayList<>();
    for (KioskPlayer player : players) {
      player.bindData(sid);
      if (player.isContent() && player.preload) {
        playerList.add(player);
      }
    }
    if (playerList.isEmpty()) {
      return;
    }
    batchAddKioskPlayers(playerList, false);
  }

  private void addPlaceholderView(Fragment fragment, String fragmentTag, boolean showView) {
    if (!isAdded()) {
      return;
    }

    int viewId = View.generateViewId();
    View frameLayout = new FrameLayout(getContext());
    frameLayout.setId(viewId);
    frameLayout.setVisibility(showView ? View.VISIBLE : View.INVISIBLE);
    binding.container.addView(frameLayout,
                      new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                   FrameLayout.LayoutParams.MATCH_PARENT));

    FragmentHelper.addFragment(getChildFragmentManager(), fragment, fragmentTag,  frameLayout.getId());
    playerViewIds.put(fragmentTag, viewId);
  }

  /**
   * Adds frames and fragments for all given players in one transaction with no animations. Players
   * without a tag are skipped, and so are tags that already have an entry or a fragment, so a
   * repeated call adds no duplicates. The commit runs only if something was added, and any failure
   * is logged and swallowed.
   */
  private void batchAddKioskPlayers(List<KioskPlayer> players, boolean showView) {
    if (!isAdded() || players.isEmpty()) {
      return;
    }

    try {
      FragmentManager fm = getChildFragmentManager();
      FragmentTransaction trans = fm.beginTransaction();
      trans.setCustomAnimations(FragmentTransaction.TRANSIT_NONE, FragmentTransaction.TRANSIT_NONE);

      boolean changed = false;
      for (KioskPlayer player : players) {
        String tag = player.getFragmentTag();
        if (tag != null) {
          if (!playerViewIds.containsKey(tag) && findPlayerFragment(tag) == null) {
            int viewId = View.generateViewId();
            View addedView = new FrameLayout(getContext());
            addedView.setId(viewId);
            addedView.setVisibility(showView ? View.VISIBLE : View.INVISIBLE);

            binding.container.addView(addedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                 FrameLayout.LayoutParams.MATCH_PARENT));

            Fragment fragment = KioskPlayerFragment.newInstance(player);
            trans.add(viewId, fragment, tag);

            playerViewIds.put(tag, viewId);

            changed = true;
          }
        }
      }
      if (changed) {
        trans.commitAllowingStateLoss();
      }
    } catch (Exception ex) {
      AppLog.error("KioskSessionFragment::batchAddKioskPlayers error: " + ex.getMessage());
    }
  }

  private void cancelCloseTimer() {
    if (closeTimer != null) {
      closeTimer.dispose();
      closeTimer = null;
    }
  }

  /**
   * Restarts the close timer for each player whose frame is visible. Each scheduleClose cancels
   * the shared timer, so only the last visible player reached, in the map's unspecified order,
   * keeps a timer.
   */
  private void rescheduleVisiblePlayers() {
    for (Map.Entry<String, Integer> entry : playerViewIds.entrySet()) {
      Fragment fragment = findPlayerFragment(entry.getKey());
      View view = binding.container.findViewById(entry.getValue());
      if (fragment instanceof KioskPlayerFragment && view != null
          && view.getVisibility() == View.VISIBLE) {
        KioskPlayer player = ((KioskPlayerFragment) fragment).getKioskPlayer();
        scheduleClose(player);
      }
    }
  }

  public static KioskSessionFragment newInstance(KioskSession session) {
    Bundle args = new Bundle();
    args.putSerializable(KEY, session);
    KioskSessionFragment fragment = new KioskSessionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public KioskSession getSession() {
    return session;
  }

  /**
   * Returns null when detached or when the tag holds a fragment of another type, so callers need
   * only a null check; asking the child manager while detached would throw.
   */
  private KioskPlayerFragment findPlayerFragment(String fragmentTag) {
    Fragment fragment = !isAdded() ? null : getChildFragmentManager().findFragmentByTag(fragmentTag);
    return fragment instanceof KioskPlayerFragment ? (KioskPlayerFragment) fragment : null;
  }

  private View findPlayerView(String fragmentTag) {
    if (fragmentTag == null) {
      return null;
    }
    Integer viewId = playerViewIds.get(fragmentTag);
    return viewId != null ? binding.container.findViewById(viewId) : null;
  }

  /**
   * Closes the player only if its fragment is still attached under its tag; a player removed in
   * the meantime is skipped.
   */
  private void onCloseTimerFired(KioskPlayer kioskPlayer, Long time) {
    KioskPlayerFragment fragment = findPlayerFragment(kioskPlayer.getFragmentTag());
    if (fragment != null) {
      fragment.closeKiosk();
    }
  }

  private void launchThirdPartyApp(String pkg, int timeout) {
    Context context = getContext();
    if (context == null) {
      return;
    }

    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
    if (launchIntent != null
        && launchIntent.resolveActivity(App.getInstance().getPackageManager()) != null) {
      startExternalActivity(launchIntent, timeout);
    }
  }

  /**
   * Parses the player's url as an intent: URI. A resolvable intent is started directly; otherwise
   * its package, if it names one, is opened through its launcher activity. The player's duration,
   * truncated to an int, becomes the timeout.
   */
  private void launchIntentUri(KioskPlayer kioskPlayer) {
    String intentUri = kioskPlayer.url;
    if (!TextUtils.isEmpty(intentUri)) {
      try {
        Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        if (intent != null) {
          if (intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            startExternalActivity(intent, (int) kioskPlayer.duration);
          } else if (!TextUtils.isEmpty(intent.getPackage())) {
            launchThirdPartyApp(intent.getPackage(), (int) kioskPlayer.duration);
          }
        }
      } catch (Exception e) {
        // an intent URI that cannot be parsed or launched is skipped
      }
    }
  }

  /**
   * Records a third-party exit with the timeout before starting, and adds FLAG_ACTIVITY_NEW_TASK
   * so the external activity opens in its own task.
   */
  private void startExternalActivity(Intent intent, int timeout) {
    Context context = getContext();
    if (context == null) {
      return;
    }

    App.getInstance().appStateManager.updateExitState(UserExitType.START_3RD_PARTY, timeout);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  private void detachPlayerFragment(View view, Fragment fragment) {
    if (!isAdded()) {
      return;
    }
    FragmentHelper.removeFragment(getChildFragmentManager(), fragment);
    binding.container.removeView(view);
  }

  private void removePlayer(View view, Fragment fragment, String fragmentTag) {
    detachPlayerFragment(view, fragment);
    playerViewIds.remove(fragmentTag);
  }

  /**
   * Reveals and refreshes an existing player and returns its session, or creates a visible new one
   * and returns a null session. A player without a tag is invalid.
   */
  private LaunchResult showContentPlayer(KioskPlayer player) {
    final String fragmentTag = player.getFragmentTag();
    if (fragmentTag == null) {
      return new LaunchResult(LaunchResult.LAUNCH_INVALID, null);
    }

    KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
    View playerView = findPlayerView(fragmentTag);
    if (playerFragment == null || playerView == null) {
      playerFragment = KioskPlayerFragment.newInstance(player);
      addPlaceholderView(playerFragment, fragmentTag, true);
      return new LaunchResult(LaunchResult.LAUNCH_SUCCESS, null);
    } else {
      playerView.setVisibility(View.VISIBLE);
      playerFragment.onPlayerUpdated(player);
      return new LaunchResult(LaunchResult.LAUNCH_SUCCESS, playerFragment.session);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancelling here stops any player from closing while the fragment is paused; onResume
    // restarts timers for visible players.
    cancelCloseTimer();
    pausedWhileHidden = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (pausedWhileHidden) {
      rescheduleVisiblePlayers();
    }
    pausedWhileHidden = false;
  }

  /**
   * Gives the existing player the new session and returns true if that player is showing or
   * preloadLevel is at most 2, so a hidden player under level 3 returns false. Returns false
   * without any change when the fragment or frame is missing.
   */
  public boolean updatePlayerSession(KioskPlayer kioskPlayer, KioskSession session) {
    String fragmentTag = kioskPlayer.getFragmentTag();
    KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
    View playerView = findPlayerView(fragmentTag);
    if (playerFragment == null || playerView == null) {
      return false;
    }

    playerFragment.setSession(session);
    boolean sessionVisible = playerView.getVisibility() == View.VISIBLE;
    return sessionVisible || session.preloadLevel <= 2;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs here because preloading adds frames to the binding's container, which onCreateView has
    // just created.
    preloadPlayers();
  }

  /**
   * Acts only on visible players: preloaded ones are hidden and kept, and the others are removed
   * with their frames in one transaction. Tags are collected first so that playerViewIds is not
   * modified while it is being iterated.
   */
  public void closeUnusedPlayers() {
    List<String> preloadedFragmentTags = new ArrayList<>();
    List<String> fragmentTagsToRemove = new ArrayList<>();

    for (Map.Entry<String, Integer> entry : playerViewIds.entrySet()) {
      String fragmentTag = entry.getKey();
      KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
      View playerView = findPlayerView(fragmentTag);
      boolean visible = playerFragment != null && playerView != null && playerView.getVisibility() == View.VISIBLE;
      if (!visible) {
        continue;
      }

      if (playerFragment.getKioskPlayer()
                        .preload) {
        preloadedFragmentTags.add(fragmentTag);
      } else {
        fragmentTagsToRemove.add(fragmentTag);
      }
    }

    for (String fragmentTag : preloadedFragmentTags) {
      View playerView = findPlayerView(fragmentTag);
      KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
      if (playerView != null && playerFragment != null) {
        playerView.setVisibility(View.INVISIBLE);
        playerFragment.setNavigationState(false, true);
      }
    }

    if (!fragmentTagsToRemove.isEmpty() && isAdded()) {
      try {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.setCustomAnimations(FragmentTransaction.TRANSIT_NONE, FragmentTransaction.TRANSIT_NONE);
        for (String fragmentTag : fragmentTagsToRemove) {
          View playerView = findPlayerView(fragmentTag);
          KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
          if (playerView != null) {
            binding.container.removeView(playerView);
          }
          if (playerFragment != null) {
            trans.remove(playerFragment);
          }
          playerViewIds.remove(fragmentTag);
        }
        trans.commitAllowingStateLoss();
      } catch (Exception ex) {
        AppLog.error("KioskSessionFragment::checkAndCloseKioskPlayer error: " + ex.getMessage());
      }
    }
  }

  /**
   * A preloaded player is hidden and kept, so a later playKioskPlayer reveals the same fragment.
   * Any other player is removed along with its entry, and a player with no fragment or frame is
   * ignored.
   */
  public void hidePlayer(KioskPlayer player) {
    String fragmentTag = player.getFragmentTag();
    KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
    View playerView = findPlayerView(fragmentTag);
    if (playerFragment == null || playerView == null) {
      return;
    }
    if (player.preload) {
      playerView.setVisibility(View.INVISIBLE);
      playerFragment.setNavigationState(false, true);
      return;
    }
    removePlayer(playerView, playerFragment, fragmentTag);
  }

  /**
   * Pausing also cancels the shared close timer, whichever player it belonged to. Unpausing
   * restarts it with this player's duration, and an unknown tag changes nothing.
   */
  public void setPlayerPaused(String fragmentTag, boolean paused) {
    KioskPlayerFragment playerFragment = findPlayerFragment(fragmentTag);
    if (playerFragment != null) {
      playerFragment.setNavigationState(!paused, paused);
      KioskPlayer player = playerFragment.getKioskPlayer();
      if (paused) {
        cancelCloseTimer();
      } else {
        scheduleClose(player);
      }
    }
  }

  public boolean isPlayerShowing(KioskPlayer player) {
    String fragmentTag = player.getFragmentTag();
    View view = findPlayerView(fragmentTag);
    return view != null && view.getVisibility() == View.VISIBLE;
  }

  /**
   * Reschedules the close timer unless one was scheduled less than two seconds ago. If the timer
   * was scheduled at 10,000 ms, a call at 11,500 ms is ignored and a call at 12,100 ms restarts
   * the countdown.
   */
  public void deferClose(KioskPlayer player) {
    long now = System.currentTimeMillis();
    if (now - lastScheduleTime < 2_000) {
      return;
    }
    scheduleClose(player);
  }

  /**
   * Looks up the session's own copy of the player and binds it to the session id and the key, then
   * dispatches by kind. Intent players start an external app and report LAUNCH_NO_NEED, content
   * players are shown, and an unknown key or any other kind is LAUNCH_INVALID.
   */
  public LaunchResult playKioskPlayer(KioskPlayer keyKioskPlayer) {
    KioskPlayer player = session.getKioskPlayer(keyKioskPlayer);
    if (player == null) {
      return new LaunchResult(LaunchResult.LAUNCH_INVALID, null);
    }
    player.bindData(session.sid, keyKioskPlayer);

    if (player.isIntent()) {
      launchIntentUri(player);
      return new LaunchResult(LaunchResult.LAUNCH_NO_NEED, null);
    } else if (player.isContent()) {
      return showContentPlayer(player);
    }

    return new LaunchResult(LaunchResult.LAUNCH_INVALID, null);
  }

  /**
   * Replaces any pending close with one that fires on the main thread after the player's duration
   * rounded to whole seconds. For example, 2.6 becomes 3, and 0.3 rounds to 0 and is raised to 1.
   */
  public void scheduleClose(KioskPlayer player) {
    // wait at least one second before closing
    int duration = Math.max(1, Math.round(player.duration));
    lastScheduleTime = System.currentTimeMillis();
    cancelCloseTimer();
    closeTimer = Observable.timer(duration, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(elapsed -> onCloseTimerFired(player, elapsed));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    session = (KioskSession) requireArguments().getSerializable(KEY);
    pausedWhileHidden = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_kiosk_session, container, false);
    binding.setLifecycleOwner(getViewLifecycleOwner());
    return binding.getRoot();
  }
}
