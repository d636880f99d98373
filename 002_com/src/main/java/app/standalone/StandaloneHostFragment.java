package app.standalone;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.di3.MenuIds;
import app.slideshow.PageTarget;
import app.slideshow.SlidePagerAdapter;
import app.ui.binding.DisplayStandaloneBinding;

import com.melrizo.player.App;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.displaystandalone.DisplayStandaloneViewModel;
import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.DisplayStandaloneData;

import java.util.List;

/**
 * Standalone (SD-card) mode: pages through the images and videos that
 * {@link DisplayStandaloneViewModel} finds on the card; each slide asks for the next one when its
 * time is up. The view model shows "no SD / several SDs / no files" and retries.
 */
public class StandaloneHostFragment extends BasePlayerFragment<DisplayStandaloneBinding, DisplayStandaloneViewModel, Object, DisplayStandaloneData> {
    private DisplayStandaloneViewModel viewModel;
    private SlidePagerAdapter adapter;

    @Override
    protected Object createData() {
        return null;
    }

    @Override
    protected void injectDependencies(Object data) {
    }

    @Override
    protected int getLayoutId() {
        return MenuIds.fragment_display_standalone;
    }

    @Override
    protected DisplayStandaloneViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(Class<T> modelClass) {
                    return (T) new DisplayStandaloneViewModel(requireContext().getApplicationContext(), App.getInstance().schedulerProvider);
                }
            }).get(DisplayStandaloneViewModel.class);
        }
        return viewModel;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        binding.setViewModel(viewModel);
        adapter = new SlidePagerAdapter(getChildFragmentManager(), binding.pager);
        viewModel.slides.observe(getViewLifecycleOwner(), list -> showSlides((List<SlideData>) list));
    }

    @SuppressWarnings("unchecked")
    private void showSlides(List<SlideData> slides) {
        adapter.setSlides(slides);
        binding.pager.setAdapter(adapter);
        binding.pager.setCurrentItem(0, false);
    }

    /** Moves to the next slide (wrapping to the first); false when there is no other slide. */
    public boolean showNextSlide() {
        if (adapter == null) {
            return false;
        }
        PageTarget target = adapter.getAdjacentPage(1);
        if (target == null) {
            return false;
        }
        binding.pager.setCurrentItemAndNotify(target.position, !target.instant);
        return true;
    }

    @Override
    public boolean isKioskActive() {
        return false;
    }

    @Override
    public KioskView getKioskView() {
        return null;
    }

    @Override
    public void applyConfig(AppConfig appConfig) {
    }

    @Override
    public String getAssetId() {
        return "Standalone: " + (adapter != null ? adapter.getCurrentTitle() : "");
    }

    @Override
    public long getDuration() {
        return -1L;
    }

    @Override
    public boolean isAssetReady() {
        return adapter != null && adapter.getCount() > 0;
    }

    @Override
    public boolean setActive(boolean active, boolean isNext) {
        return false;
    }

    @Override
    public void setPaused(boolean paused, boolean visible) {
    }

    @Override
    public void reset() {
        if (adapter != null && adapter.getCount() > 0) {
            binding.pager.setCurrentItemAndNotify(0, false);
        }
    }

    @Override
    public boolean jumpToPage(int keyCode) {
        return false;
    }
}
