/*
 * Creates the WizardViewModel for any requested class: one new DiagnosticEnvironment serves as the
 * snapshot for all four checks, RunOptions take two boolean resources around a fixed false, and
 * the DiagnosticRunner goes in with the App's I/O and main schedulers and a dwell time.
 */
package wizard.model;

import app.di3.BoolResourceIds;

import app.cache.PageCache;

import wizard.checks.DeviceStatusCheck;
import wizard.checks.OnlineCheck;
import wizard.checks.PairedCheck;
import wizard.checks.UnreachableHostsCheck;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.melrizo.player.App;
import com.melrizo.player.view.troubleshooting.wizard.DiagnosticEnvironment;
import com.melrizo.player.view.troubleshooting.wizard.DiagnosticRunner;
import com.melrizo.player.view.troubleshooting.wizard.WizardViewModel;

import java.util.Arrays;
import java.util.List;

/**
 * Creates the {@link WizardViewModel} with its {@link DiagnosticRunner}: an app-context {@link DiagnosticEnvironment},
 * the {@link RunOptions} and the ordered checks.
 */
public class WizardViewModelFactory implements ViewModelProvider.Factory {

    /**
     * Dwell of 1.7 seconds passed to the WizardViewModel constructor.
     */
    private static final long DWELL_MS = 1700L;

    private final Context appContext;
    private final String deviceId;

    public WizardViewModelFactory(Context context, String deviceId) {
        // Stores the application context, so an Activity or other short-lived context passed in is
        // not retained.
        this.appContext = context.getApplicationContext();
        this.deviceId = deviceId;
    }

    @Override
    public ViewModel create(Class modelClass) {
        DiagnosticEnvironment env = new DiagnosticEnvironment(appContext, deviceId);
        RunOptions options = new RunOptions(appContext.getResources().getBoolean(BoolResourceIds.leadingRunOption),
                false,
                appContext.getResources().getBoolean(BoolResourceIds.trailingRunOption));
        // Each check's priority, 1 to 4, matches its place in this list.
        List checks = Arrays.asList(
                new OnlineCheck(env),
                new UnreachableHostsCheck(env),
                new PairedCheck(env),
                new DeviceStatusCheck(env));
        DiagnosticRunner runner = new DiagnosticRunner(checks, options);
        PageCache schedulers = App.getInstance().schedulerProvider;
        return new WizardViewModel(runner, schedulers.ioScheduler(), schedulers.mainScheduler(), DWELL_MS);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // The extras are ignored; both overloads build the same objects.
        return create(modelClass);
    }
}
