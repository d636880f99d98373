package app;

import android.util.Log;

import io.reactivex.functions.Consumer;

/** Error consumer for Rx subscriptions whose failures are only logged. */
public class ErrorHandler implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) {
        Log.e("ErrorHandler", "background task failed", throwable);
    }
}
