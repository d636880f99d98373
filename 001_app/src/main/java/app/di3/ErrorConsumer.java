package app.di3;

import com.melrizo.player.util.AppLog;

import io.reactivex.functions.Consumer;

/** The error consumer of fire-and-forget Rx subscriptions: logs the error. */
public class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable error) {
        AppLog.error("ErrorConsumer: " + error);
    }
}
