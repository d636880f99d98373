package app.api;

/** A server chosen by the user (base URL of REST and socket). */
public class ServerEndpoint {
    public final String url;

    public ServerEndpoint(String url) {
        this.url = url;
    }
}
