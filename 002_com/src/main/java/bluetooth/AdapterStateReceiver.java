/*
 * Completes a waiting Completable once the Bluetooth adapter reports one target state.
 * BltScannerService creates one per adapter transition, and it unregisters itself when the target
 * state arrives.
 */
package bluetooth;

import io.reactivex.CompletableEmitter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterStateReceiver extends BroadcastReceiver {

    final BltScannerService service;
    final int state;
    final Context context;
    final CompletableEmitter emitter;

    AdapterStateReceiver(BltScannerService service, int state, Context context, CompletableEmitter emitter) {
        this.service = service;
        this.state = state;
        this.context = context;
        this.emitter = emitter;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        final String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            final int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // Other states, and a missing extra read as -1, are ignored and the receiver keeps
            // listening.
            if (newState == state) {
                // It unregisters before completing, so the cancellable set in BltScannerService
                // later finds it gone; that is why that path swallows IllegalArgumentException.
                context.unregisterReceiver(this);
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        }
    }
}
