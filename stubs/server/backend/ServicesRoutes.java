package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the track-play analytics host (POST /api/analytics/log, host "analytics.example") and the
 * Bluetooth-scanner upload host (POST /api/bluetooth-scanner/upload/): the backend stand-in records what arrives.
 * The app is pointed here by the System properties melrizo.analyticsHost / melrizo.uploadsHost.
 */
public final class ServicesRoutes {

    /** Track-play records received, in arrival order. */
    public static final List<JsonObject> trackPlays = new CopyOnWriteArrayList<>();
    public static final List<String> signedQueries = new CopyOnWriteArrayList<>();
    /** Bluetooth scan uploads received (gunzipped JSON), in arrival order. */
    public static final List<JsonObject> scanUploads = new CopyOnWriteArrayList<>();

    private ServicesRoutes() {
    }

    public static void install(Backend b) {
        b.routes.put("/api/analytics/log", (method, path, query, body) -> {
            if (body != null && body.isJsonObject()) trackPlays.add(body.getAsJsonObject());
            signedQueries.add(query.get("AccessKeyId") + "|" + query.get("Signature") + "|" + query.get("Expires"));
            JsonObject ok = new JsonObject();
            ok.addProperty("ok", true);
            return ok;
        });
        b.routes.put("/api/bluetooth-scanner/upload/", (method, path, query, body) -> {
            if (body != null && body.isJsonObject()) scanUploads.add(body.getAsJsonObject());
            return new JsonArray();
        });
        System.setProperty("melrizo.analyticsHost", b.url());
        System.setProperty("melrizo.uploadsHost", b.url());
    }
}
