package com.melrizo.player.view.troubleshooting.wizard;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.vo.WSServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Probes the backend hosts the player needs: the REST domain (its device-config call for this device) and, when
 * {@code strict}, the socket.io server. A host counts as reachable when it answers HTTP at all.
 */
public final class ConnectivityChecker {
    private final Context context;
    private final String deviceId;

    public ConnectivityChecker(Context context, String deviceId) {
        this.context = context;
        this.deviceId = deviceId;
    }

    public List findFailures(boolean strict) {
        List failures = new ArrayList();
        App app = App.getInstance();
        String domain = app.networkMonitor == null ? null : app.networkMonitor.getDomain();
        HttpUrl base = TextUtils.isEmpty(domain) ? null : HttpUrl.parse(domain);
        probe(failures, base == null ? null
                : base.resolve("api/v5.0/getDeviceByUUID/" + deviceId + "/" + System.currentTimeMillis()).toString());
        if (strict && app.wsServerProvider != null) {
            WSServer server = app.wsServerProvider.currentServer();
            probe(failures, server == null ? null : server.url);
        }
        return failures;
    }

    private void probe(List failures, String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            return;
        }
        OkHttpClient client = HttpClientHolder.getClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        try (Response ignored = client.newCall(new Request.Builder().url(parsed).get().build()).execute()) {
            // any HTTP answer: the host is reachable
        } catch (Exception e) {
            failures.add(parsed.host());
        }
    }
}
