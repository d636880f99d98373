package app.vimeo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the playable file of a Vimeo video from its player configuration
 * (player.vimeo.com/video/{id}/config): the widest progressive MP4, else the HLS stream.
 * Runs on a background thread; returns null when nothing playable is found.
 */
public class VimeoUrlExtractor {
    private final String url;

    public VimeoUrlExtractor(String url) {
        this.url = url;
    }

    public String extract() {
        VimeoUrl vimeoUrl = new VimeoUrl(url);
        if (vimeoUrl.getEmbedUrl() != null) {
            return vimeoUrl.getEmbedUrl();
        }
        if (vimeoUrl.videoId == null) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(get("https://player.vimeo.com/video/" + vimeoUrl.videoId + "/config"));
            JSONObject files = config.getJSONObject("request").getJSONObject("files");
            JSONArray progressive = files.optJSONArray("progressive");
            String best = null;
            int bestWidth = -1;
            for (int i = 0; progressive != null && i < progressive.length(); i++) {
                JSONObject file = progressive.getJSONObject(i);
                if (file.optInt("width") > bestWidth) {
                    bestWidth = file.optInt("width");
                    best = file.optString("url", null);
                }
            }
            if (best != null) {
                return best;
            }
            JSONObject hls = files.optJSONObject("hls");
            if (hls != null) {
                String cdn = hls.optString("default_cdn");
                JSONObject cdns = hls.optJSONObject("cdns");
                JSONObject entry = cdns != null ? cdns.optJSONObject(cdn) : null;
                return entry != null ? entry.optString("url", null) : null;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
