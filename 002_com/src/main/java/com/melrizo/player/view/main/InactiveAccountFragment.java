/*
 * Plays a bundled inactive-account video in a loop while the fragment is in the foreground.
 * onCreateView inflates the binding, and each onResume inflates a new VideoView into its video
 * container and starts the video. Each onPause releases that player and removes the view, so every
 * resume and pause pair creates and tears down one player. The fragment listens to its own player:
 * when playback is ready it seeks to zero and plays, and when it ends it restarts, giving an
 * endless loop. Playback errors are ignored.
 */
package com.melrizo.player.view.main;
import app.di3.LayoutRes;

import app.di3.MenuIds;
import app.ui.binding.ConstraintOnlyBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.PlaybackException;
import com.melrizo.player.App;

public class InactiveAccountFragment extends Fragment implements VideoView.PlaybackListener {

    private ConstraintOnlyBinding binding;
    private VideoView videoView;

    /**
     * The kiosk-player setting picks which layout is inflated. Inflating with attachToRoot false
     * returns the VideoView itself rather than the container, which the cast needs. The listener
     * is set before playInactiveAccountVideo runs so that onReady can start playback.
     */
    private void attachVideoView() {
        boolean isKioskPlayer = App.getInstance().settings.isKioskPlayer();
        videoView = (VideoView) LayoutInflater.from(getContext()).inflate(isKioskPlayer ? MenuIds.kioskVideoView : MenuIds.videoView, binding.videoContainer, false);
        videoView.setScaleType(VideoScaleType.FIT);
        videoView.setListener(this);
        binding.videoContainer.addView(videoView);
    }

    /**
     * The finally block removes and nulls the view even if releasing the player throws, so the
     * next attach starts from an empty container.
     */
    private void detachVideoView() {
        if (videoView != null) {
            try {
                videoView.releasePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                binding.videoContainer.removeView(videoView);
                videoView = null;
            }
        }
    }

    private void playInactiveAccountVideo() {
        videoView.initPlayer();
        videoView.setVideoPath("asset:///inactive_account.mp4");
    }

    @Override
    public void onReady() {
        // isAdded and the null check make callbacks that arrive after onPause has detached the
        // view do nothing.
        if (isAdded() && videoView != null) {
            videoView.seekAndPlay(0);
        }
    }

    @Override
    public void onEnded() {
        if (isAdded() && videoView != null) {
            videoView.restartPlayback();
        }
    }

    @Override
    public void onError(PlaybackException error) {
        // Ignore
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragmentInactiveAccount, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach must run before play, since playInactiveAccountVideo dereferences videoView.
        attachVideoView();
        playInactiveAccountVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        detachVideoView();
    }
}
