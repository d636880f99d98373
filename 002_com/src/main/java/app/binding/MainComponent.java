package app.binding;

import android.content.Context;

import app.settings.AppSettings;

import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;

import app.component.AppComponent;

import app.data.BedSink;

/**
 * DI Component for this particular view
 */
public interface MainComponent {
    void inject(MainActivity activity);

    AppComponent getAppComponent();

    Context getContext();

    AppSettings getAppSettings();

    MainViewModel getMainViewModel();

    BedSink getBedSink();
}
