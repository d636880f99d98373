/*
 * Base for the fragments that show one playlist item. createFor chooses the concrete fragment from
 * the data's runtime type. The ExoPlayer is built lazily through MainActivity's retry policy and
 * released on pause and stop. The kiosk view's listener deactivates playback while a kiosk is
 * open, reactivates it on close and passes any returned volume to MainActivity. duckVolume mutes
 * and restores the player, keeping the earlier level. Subclasses supply the kiosk view, asset
 * readiness, duration, config handling and the PlaybackController methods.
 */
package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.DisplayStandaloneData;
import com.melrizo.player.vo.KioskAsset;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.SplitScreenAsset;

import app.binding.PlaybackRetryPolicy;
import app.slide.SplitScreenSlideFragment;
import app.standalone.StandaloneHostFragment;

public abstract class BasePlayerFragment<B extends ViewDataBinding, VM extends BaseViewModel, Component, Data extends PlayerData>
        extends DataFragment<B, VM, Component> implements PlaybackController {

    /**
     * Null until getPlayer builds it, and null again after every release.
     */
    private ExoPlayer player;
    /**
     * Level restored on unduck; it starts at full volume and changes only when a duck begins.
     */
    private float savedVolume = 1f;
    /**
     * True between a duck and its matching unduck; a release clears it, so no unduck is left
     * pending for a player that no longer exists.
     */
    private boolean bgMusicDucked;

    /**
     * Returns null for null data and for any type not checked here. A SplitScreenAsset is checked
     * first and always starts at index 0. The standalone host ignores both flags.
     */
    public static BasePlayerFragment createFor(PlayerData data,  boolean visible, boolean playlistFirstPass) {
        if (data == null) return null;

        if (data instanceof SplitScreenAsset) {
            return SplitScreenSlideFragment.newInstance((SplitScreenAsset) data, playlistFirstPass, 0);
        }

        if (data instanceof DisplayData) {
            DisplayData displayData = (DisplayData) data;
            return DisplayFragment.newInstance(displayData, visible, playlistFirstPass);
        }

        if (data instanceof DisplayStandaloneData) {
            return new StandaloneHostFragment();
        }

        return null;
    }

    private void releasePlayer() {
        // Errors from release are ignored, and the finally block always clears the player and the
        // duck flag, so the next getPlayer builds a fresh player.
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception ignored) {
        } finally {
            player = null;
            bgMusicDucked = false;
        }
    }

    private void notifyMainActivity(int contentVolume) {
        FragmentActivity activity = getActivity();
        // The volume reaches only a MainActivity host and is dropped for any other activity.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setPlayerVolume(contentVolume);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both onPause and onStop release the player; the second call does nothing because player
        // is already null.
        releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void beforeViewReady() {
        super.beforeViewReady();

        final KioskView kioskView = getKioskView();
        if (kioskView != null) {
            kioskView.setEvent(new KioskView.KioskEventListener() {
                @Override
                public void onKioskClosed(KioskAsset kioskAsset, Integer volume) {
                    // A null volume leaves MainActivity's volume unchanged.
                    if (volume != null) {
                        notifyMainActivity(volume);
                    }

                    setActive(true, false);
                }

                @Override
                public void onKioskOpened(KioskAsset kioskAsset) {
                    // Playback is suspended while the kiosk covers this fragment and resumed by
                    // onKioskClosed.
                    setActive(false, false);
                }
            });
        }
    }

    protected void stopKioskPlayback() {
        KioskView kioskView = getKioskView();
        // The kiosk is reset only when one is loaded, so a view with no kiosk is left untouched.
        if (kioskView != null && kioskView.hasKiosk()) {
            kioskView.resetAndHide();
        }
    }

    public void duckVolume(boolean duck) {
        // With no player, an unduck still clears the flag, but a duck is dropped and is not
        // applied to a player created later.
        if (player == null) {
            if (!duck) {
                bgMusicDucked = false;
            }
            return;
        }

        if (duck) {
            // A repeat duck returns early so savedVolume keeps the earlier level. For example, at
            // volume 0.8 a duck saves 0.8 and mutes, a second duck does nothing, and an unduck
            // restores 0.8.
            if (bgMusicDucked) return;
            savedVolume = player.getVolume();
            bgMusicDucked = true;
            player.setVolume(0f);

            android.util.Log.i("BGMusicDuck", "Content video DUCK: exo volume "
                    + savedVolume + " -> 0");
        } else {
            // An unduck with no duck before it leaves the volume as it is.
            if (!bgMusicDucked) return;
            bgMusicDucked = false;
            player.setVolume(savedVolume);

            android.util.Log.i("BGMusicDuck", "Content video UNDUCK: exo volume -> "
                    + savedVolume);
        }

    }

    public abstract boolean isKioskActive();

    /** @return the player, created on first use while the fragment is attached to a MainActivity */
    public ExoPlayer getPlayer() {
        final Context context = getContext();
        // Returns null when the fragment has no context, is being removed or is not added. Outside
        // a MainActivity no player is created and null is returned.
        if (context != null && !isRemoving() && isAdded()) {
            if (player == null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    PlaybackRetryPolicy playbackRetryPolicy = ((MainActivity) activity).playbackRetryPolicy;
                    player = playbackRetryPolicy.createPlayer(context);
                }
            }
            return player;
        }
        return null;
    }

    public abstract KioskView getKioskView();

    protected void loadEmptyKiosk() {
        // Passes a new, empty KioskAsset to the kiosk view without forcing playback.
        loadKiosk(new KioskAsset(), false);
    }

    protected void loadKiosk(KioskAsset kioskAsset, boolean forcePlay) {
        final KioskView kioskView = getKioskView();
        if (kioskView != null) {
            kioskView.updateKiosk(kioskAsset, forcePlay);
        }
    }

    public abstract void applyConfig(AppConfig appConfig);

    public abstract String getAssetId();

    public abstract long getDuration();

    public abstract boolean isAssetReady();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** The player has its content (MainActivity's kiosk and self-check ask). */
    public boolean isReady() {
        return isAssetReady();
    }

    /** The player is on screen and not covered by a kiosk session. */
    public boolean isForeground() {
        // Requires the resumed state, so a paused fragment never counts as foreground, even with
        // no kiosk open.
        return isResumed() && !isKioskActive();
    }

    /** A remote-control key for the player (next/previous/play-pause). */
    public boolean handleKey(int keyCode) {
        // The key code goes unchanged into jumpToPage, so each subclass's jumpToPage must handle
        // key codes as well as page numbers.
        return jumpToPage(keyCode);
    }
}
