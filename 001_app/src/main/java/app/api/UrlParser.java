package app.api;

import android.net.Uri;

/** Splits a server URL typed by the user. */
public class UrlParser {
    public final String scheme;
    public final String host;
    public final int port;

    private UrlParser(String scheme, String host, int port) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
    }

    public static UrlParser parse(String url) {
        Uri uri = Uri.parse(url);
        return new UrlParser(uri.getScheme(), uri.getHost(), uri.getPort());
    }
}
