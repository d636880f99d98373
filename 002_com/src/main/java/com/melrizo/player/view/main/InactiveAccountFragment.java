package com.melrizo.player.view.main;

import app.di3.LayoutRes;
import binding.ShellCommands;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.PlaybackException;
import com.melrizo.player.App;

public class InactiveAccountFragment extends Fragment implements VideoView.PlaybackListener {

    private ShellCommands binding;
    private VideoView videoView;

    private void attachVideoView() {
        boolean isKioskPlayer = App.getInstance().debugConfig.isKioskPlayer();
        videoView = (VideoView) LayoutInflater.from(l0()).inflate(isKioskPlayer ? LayoutRes.kioskVideoView : LayoutRes.videoView, binding.videoContainer, false);
        videoView.setScaleType(VideoScaleType.FIT);
        videoView.setListener(this);
        binding.videoContainer.addView(videoView);
    }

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
        if (F() && videoView != null) {
            videoView.seekAndPlay(0);
        }
    }

    @Override
    public void onEnded() {
        if (F() && videoView != null) {
            videoView.restartPlayback();
        }
    }

    @Override
    public void onError(PlaybackException error) {
        // Ignore
    }

    @Override
    public void r1(Bundle savedInstanceState) {
        super.r1(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragmentInactiveAccount, container, false);
        binding.L(U0());
        return binding.x();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void N1() {
        super.N1();
        attachVideoView();
        playInactiveAccountVideo();
    }

    @Override
    public void x1() {
        super.x1();
    }

    @Override
    public void I1() {
        super.I1();
        detachVideoView();
    }
}
