package app.comm;

/** A serial-port error as shown to the user and sent to dashboards. */
public class ComError {
    public final String message;

    public ComError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
