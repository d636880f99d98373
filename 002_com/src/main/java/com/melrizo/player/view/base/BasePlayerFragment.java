package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.k;
import com.google.android.exoplayer2.z0;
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
import splitscreen.SplitScreenFragment;
import standalone.StandaloneFragment;

public abstract class BasePlayerFragment<B extends ViewDataBinding, VM extends BaseViewModel, Component, Data extends PlayerData>
        extends DataFragment<B, VM, Component> implements PlaybackController {

    private k player;
    private float savedVolume = 1f;
    private boolean bgMusicDucked;

    public static BasePlayerFragment createFor(PlayerData data,  boolean visible, boolean playlistFirstPass) {
        if (data == null) return null;

        if (data instanceof SplitScreenAsset) {
            return SplitScreenFragment.newInstance((SplitScreenAsset) data, playlistFirstPass, 0);
        }

        if (data instanceof DisplayData) {
            DisplayData displayData = (DisplayData) data;
            return DisplayFragment.newInstance(displayData, visible, playlistFirstPass);
        }

        if (data instanceof DisplayStandaloneData) {
            return new StandaloneFragment();
        }

        return null;
    }

    private void releasePlayer() {
        try {
            if (player != null) {
                player.a();
            }
        } catch (Exception ignored) {
        } finally {
            player = null;
        }
    }

    private void notifyMainActivity(int contentVolume) {
        FragmentActivity activity = d0();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setPlayerVolume(contentVolume);
        }
    }

    @Override
    public void I1() {
        super.I1();
        releasePlayer();
    }

    @Override
    public void Q1() {
        super.Q1();
        releasePlayer();
    }

    @Override
    protected void beforeViewReady() {
        super.beforeViewReady();

        final KioskView kioskView = getKioskView();
        if (kioskView != null) {
            kioskView.setEvent(new KioskView.KioskEventListener() {
                @Override
                public void onKioskShown(KioskAsset kioskAsset, Integer volume) {
                    if (volume != null) {
                        notifyMainActivity(volume);
                    }

                    setActive(false, false);
                }

                @Override
                public void onKioskHidden(KioskAsset kioskAsset) {
                    setActive(true, false);
                }
            });
        }
    }

    protected void stopKioskPlayback() {
        KioskView kioskView = getKioskView();
        if (kioskView != null && kioskView.hasKiosk()) {
            kioskView.showWebOnTap();
        }
    }

    public void duckVolume(boolean duck) {
        if (player == null) {
            if (!duck) {
                bgMusicDucked = false;
            }
            return;
        }

        if (duck) {
            if (bgMusicDucked) return;
            savedVolume = player.y();
            bgMusicDucked = true;
            ((z0) player).g(0f);

            android.util.Log.i("BGMusicDuck", "Content video DUCK: exo volume "
                    + savedVolume + " -> 0");
        } else {
            if (!bgMusicDucked) return;
            bgMusicDucked = false;
            player.g(savedVolume);

            android.util.Log.i("BGMusicDuck", "Content video UNDUCK: exo volume -> "
                    + savedVolume);
        }

    }

    public abstract boolean isKioskActive();

    /** @return the player, created on first use while the fragment is attached to a MainActivity */
    public k getPlayer() {
        final Context context = l0();
        if (context != null && !g1() && F()) {
            if (player == null) {
                FragmentActivity activity = d0();
                if (activity instanceof MainActivity) {
                    PlaybackRetryPolicy playbackRetryPolicy = ((MainActivity) activity).playbackRetryPolicy;
                    player = PlaybackRetryPolicy.createPlayer(l0());
                }
            }
            return player;
        }
        return null;
    }

    public abstract KioskView getKioskView();

    protected void loadEmptyKiosk() {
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
    public void r1(Bundle savedInstanceState) {
        super.r1(savedInstanceState);
    }
}
