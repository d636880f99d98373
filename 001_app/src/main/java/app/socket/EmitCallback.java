/*
 * Bridges a Socket.IO acknowledgement that has a timeout to an RxJava SingleEmitter, so an emitted
 * request completes or fails as a Single.
 */
package app.socket;

import io.socket.client.AckWithTimeout;
import io.reactivex.SingleEmitter;

class EmitCallback extends AckWithTimeout {

    final SocketDeviceApi api;

    final String eventName;

    final SingleEmitter signal;

    EmitCallback(
            SocketDeviceApi api,
            long timeout,
            String eventName,
            SingleEmitter signal
    ) {
        super(timeout);
        this.api = api;
        this.eventName = eventName;
        this.signal = signal;
    }

    @Override
    public void onTimeout() {
        signal.onError(new Exception("Emit timeout"));
    }

    @Override
    public void onSuccess(Object... args) {

        // The raw argument array is emitted; SocketDeviceApi's request methods convert it
        // afterwards.
        signal.onSuccess(args);
    }
}
