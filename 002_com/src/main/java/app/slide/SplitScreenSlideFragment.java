package app.slide;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.di3.MenuIds;
import app.ui.binding.KioskSplitBindingBase;

import com.melrizo.player.App;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.splitscreen.SplitScreenViewModel;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.SplitScreenAsset;

import java.util.List;

/**
 * A multi-zone screen: hosts a {@link com.melrizo.player.view.splitscreen.SplitScreenView}
 * with one player per zone, either as the device's player or as a split-screen slide inside a
 * playlist. Zones that follow the primary zone get its timing through this fragment.
 */
public class SplitScreenSlideFragment extends BasePlayerFragment<KioskSplitBindingBase, SplitScreenViewModel, Object, SplitScreenAsset> {
    private SplitScreenAsset asset;
    private boolean kioskMode;
    private SplitScreenViewModel viewModel;
    private long startMillis;

    public static SplitScreenSlideFragment newInstance(SplitScreenAsset asset, boolean kioskMode, int page) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_KEY", asset);
        args.putBoolean("KIOSK_KEY", kioskMode);
        args.putInt("POSITION_KEY", page);
        SplitScreenSlideFragment fragment = new SplitScreenSlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object createData() {
        asset = (SplitScreenAsset) requireArguments().getSerializable("DATA_KEY");
        kioskMode = requireArguments().getBoolean("KIOSK_KEY", false);
        return null;
    }

    @Override
    protected void injectDependencies(Object data) {
    }

    @Override
    protected int getLayoutId() {
        return MenuIds.fragment_split_screen;
    }

    @Override
    protected SplitScreenViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(Class<T> modelClass) {
                    return (T) new SplitScreenViewModel(requireContext(), App.getInstance().schedulerProvider);
                }
            }).get(SplitScreenViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        binding.splitScreen.load(getChildFragmentManager(), asset, kioskMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        startMillis = System.currentTimeMillis();
    }

    @Override
    public boolean isKioskActive() {
        return binding != null && binding.splitScreen.anyPlayerActive();
    }

    @Override
    public KioskView getKioskView() {
        return binding != null ? binding.kioskView : null;
    }

    @Override
    public void applyConfig(AppConfig appConfig) {
        binding.splitScreen.applyConfig(appConfig);
    }

    @Override
    public String getAssetId() {
        return binding != null ? binding.splitScreen.getSplitScreenLog() : "";
    }

    @Override
    public long getDuration() {
        return -1L;
    }

    @Override
    public boolean isAssetReady() {
        return binding != null && !binding.splitScreen.anyPlayerPending();
    }

    public boolean setActive(boolean active, boolean isNext) {
        return binding != null && binding.splitScreen.handleZoneEvent(active, isNext);
    }

    public boolean jumpToPage(int keyCode) {
        return binding != null && binding.splitScreen.jumpZonesToPage(keyCode);
    }

    public void reset() {
        if (binding != null) {
            binding.splitScreen.resetAllZones();
        }
    }

    public void setPaused(boolean paused, boolean skipCountdown) {
        if (binding != null) {
            binding.splitScreen.updatePlayback(paused, skipCountdown);
        }
    }

    /** A zone asks to skip: the playlist holding this split-screen slide moves on. */
    public void onSkipRequested(boolean fromUser) {
        Fragment parent = getParentFragment();
        if (parent instanceof DisplayFragment) {
            ((DisplayFragment) parent).onSkipRequested(fromUser);
        }
    }

    /** The primary zone has its slides: zones on primary timing take its count, position and order. */
    public void onPrimaryZoneLoaded(int slideCount, int position, List order) {
        binding.splitScreen.applyPrimaryZoneTiming(slideCount, position, order);
    }

    /** The primary zone moved to another slide. */
    public void onSlidesUpdated(int position, List order) {
        binding.splitScreen.applyPrimaryZoneData(position, order);
    }

    /** Time this split screen has been on screen, in ms. */
    public long getElapsedMillis() {
        return startMillis > 0 ? System.currentTimeMillis() - startMillis : -1L;
    }

    public long getPosition() {
        return Math.max(0L, getElapsedMillis());
    }
}
