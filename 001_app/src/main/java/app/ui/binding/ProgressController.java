package app.ui.binding;

/** Progress of the device record: told when the device's settings changed on the server side and the screen must follow. */
public interface ProgressController {

    interface Listener {
        void onDeviceUpdated();
    }
}
