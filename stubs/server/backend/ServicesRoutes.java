package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the track-play analytics host (POST /api/analytics/log, host "analytics.example") and the
 * Bluetooth-scanner upload host (POST /api/bluetooth-scanner/upload/): the backend stand-in records what arrives. Also the
 * music schedules' windows (GET /api/v5.0/optisoundScheduleItems/{id}) from the stand-in's schedule items.
 * The app is pointed here by the System properties melrizo.analyticsHost / melrizo.uploadsHost (and its ping probe at
 * loopback by melrizo.pingHost).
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
        // a music schedule's windows, from the stand-in's schedule items (OptiSoundService asks for them unsigned)
        b.routes.put("/api/v5.0/optisoundScheduleItems/", (method, path, query, body) ->
                b.scheduleItems.getOrDefault(path.substring(path.lastIndexOf('/') + 1), new JsonArray()));
        System.setProperty("melrizo.analyticsHost", b.url());
        System.setProperty("melrizo.uploadsHost", b.url());
        System.setProperty("melrizo.pingHost", "127.0.0.1");   // the health report's reachability probe (8.8.8.8)
    }
}
