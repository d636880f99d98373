package app.logging;

/**
 * Log sink handed to the repository and the HTTP clients (writes through the app log).
 */
public class Logger {

    public void log(String message) {
        com.melrizo.player.util.Logger.log(message);
    }
}
