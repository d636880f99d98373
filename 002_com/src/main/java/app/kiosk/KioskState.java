package app.kiosk;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** State of the interactive kiosk session shown over the main player (MainViewModel.kiosk). */
public class KioskState {
    private Consumer<Boolean> visibilityListener;
    private BooleanSupplier readyProvider;
    private boolean kioskActive;
    private boolean mainPlayerReady;

    public void setVisibilityListener(Consumer<Boolean> listener) {
        this.visibilityListener = listener;
    }

    public void setReadyProvider(BooleanSupplier provider) {
        this.readyProvider = provider;
    }

    public boolean isKioskActive() {
        return kioskActive;
    }

    /** A kiosk player was shown (true) or the session closed (false): the main player ducks its volume meanwhile. */
    public void setKioskActive(boolean active) {
        if (kioskActive == active) {
            return;
        }
        kioskActive = active;
        if (visibilityListener != null) {
            visibilityListener.accept(active);
        }
    }

    public void setMainPlayerReady(boolean ready) {
        this.mainPlayerReady = ready;
    }

    public boolean isMainPlayerReady() {
        return readyProvider != null ? readyProvider.getAsBoolean() : mainPlayerReady;
    }

    /** A kiosk session is on screen: the main player's slides stay muted under it (BaseSlideFragment.shouldMute). */
    public boolean isSettingsEnabled() {
        return kioskActive;
    }
}
