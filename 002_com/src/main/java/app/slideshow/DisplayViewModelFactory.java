package app.slideshow;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.cache.PageCache;
import app.repository.BedSink;
import app.settings.AppSettings;

import com.melrizo.player.view.display.DisplayViewModel;
import com.melrizo.player.vo.DisplayData;

/** Builds a zone's {@link DisplayViewModel} (hand-written factory, no annotation processing). */
public class DisplayViewModelFactory implements ViewModelProvider.Factory {
    private final Context context;
    private final PageCache schedulers;
    private final BedSink repository;
    private final AppSettings settings;
    private final DisplayData displayData;
    private final boolean playlistFirstPass;
    private final boolean visible;

    public DisplayViewModelFactory(Context context, PageCache schedulers, BedSink repository, AppSettings settings,
                                   DisplayData displayData, boolean playlistFirstPass, boolean visible) {
        this.context = context;
        this.schedulers = schedulers;
        this.repository = repository;
        this.settings = settings;
        this.displayData = displayData;
        this.playlistFirstPass = playlistFirstPass;
        this.visible = visible;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new DisplayViewModel(context, schedulers, repository, settings, displayData, playlistFirstPass, visible);
    }
}
