package app.socket;

import app.ack.TimeoutAck;
import app.reactive.CancelSignal;

class EmitCallback extends TimeoutAck {

    final SocketDeviceApi api;

    final String eventName;

    final CancelSignal signal;

    EmitCallback(
            SocketDeviceApi api,
            long timeout,
            String eventName,
            CancelSignal signal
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

        signal.onSuccess(args);
    }
}
