/*
 * Exposes the MainActivity injection entry point and getters for the context, settings, PageCache,
 * view model and BedSink objects that an implementation of this component supplies.
 */
package app.binding;

import android.content.Context;

import app.settings.AppSettings;

import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import app.cache.PageCache;

import app.repository.BedSink;

/**
 * DI Component for this particular view
 */
public interface MainComponent {
    void inject(MainActivity activity);

    PageCache getAppComponent();

    Context getContext();

    AppSettings getAppSettings();

    MainViewModel getMainViewModel();

    BedSink getBedSink();
}
