package com.melrizo.player.view.troubleshooting.wizard;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client of the wizard's probes. When the system property {@code melrizo.outsideHosts} names a base URL
 * (the backend stand-in on loopback), requests to outside hosts go there instead, keeping path and query; the original
 * host is sent in the {@code X-Original-Host} header.
 */
public final class HttpClientHolder {
    public static final String OUTSIDE_HOSTS_PROPERTY = "melrizo.outsideHosts";

    private static OkHttpClient client;

    private HttpClientHolder() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl base = HttpUrl.parse(System.getProperty(OUTSIDE_HOSTS_PROPERTY, ""));
                String host = request.url().host();
                if (base != null && !host.equals(base.host()) && !"127.0.0.1".equals(host) && !"localhost".equals(host)) {
                    HttpUrl url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).header("X-Original-Host", host).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }
}
