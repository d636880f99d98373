package logging;

import app.cache.PageCache;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;

/**
 * Logs errors of the REST/UUID code to the app log and, as non-fatals, to telemetry.
 */
public class ErrorLogger {

    private final PageCache schedulers;

    public ErrorLogger(PageCache schedulers) {
        this.schedulers = schedulers;
    }

    public void log(String message) {
        Logger.log(message);
    }

    public void logError(Throwable error) {
        Logger.log("Error: " + error);
    }

    public void recordException(Throwable error) {
        logError(error);
        App app = App.getInstance();
        if (app != null && app.appDependencies != null) {
            app.appDependencies.recordNonFatal(error, "ErrorLogger");
        }
    }
}
