package com.melrizo.player.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.melrizo.player.App;
import com.melrizo.player.vo.ApiSecure;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * S3-style request signing: HMAC-SHA256 over the sorted parameters (with Name) and the Expires time, sent as
 * AccessKeyId / Signature / Expires. Signed file URLs point at the file host (NetworkMonitor.getFileHost()).
 */
public class SignatureUtil {
    static final long SHORT_EXPIRY_SECONDS = 5 * 60;
    static final long MEDIUM_EXPIRY_SECONDS = 15 * 60;
    static final long LONG_EXPIRY_SECONDS = 60 * 60;

    /** Lower-case hex HMAC-SHA256 of the text. */
    public static String sign(String text, String secret) {
        byte[] mac = hmac(secret, text);
        StringBuilder sb = new StringBuilder(mac.length * 2);
        for (byte b : mac) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Signs the request parameters (they include the API Name) for 5 minutes. */
    public static ApiSecure sign(String accessKeyId, String secret, Map parameters) {
        long expires = System.currentTimeMillis() / 1000 + SHORT_EXPIRY_SECONDS;
        return new ApiSecure(accessKeyId, signature(secret, parameters, expires), expires);
    }

    public static ApiSecure createApiSecure(String accessKeyId, String secret, Map<String, String> parameters) {
        return sign(accessKeyId, secret, parameters);
    }

    /** Base64 HMAC-SHA256 of "k1=v1&k2=v2...\nexpires" with the keys sorted. */
    static String signature(String secret, Map<?, ?> parameters, long expires) {
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<?, ?> e : new TreeMap<Object, Object>(parameters).entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        sb.append('\n').append(expires);
        return Base64.encodeToString(hmac(secret, sb.toString()), Base64.NO_WRAP);
    }

    private static byte[] hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The three expiries tried in turn: (false,false) 5 min, (true,false) 15 min, (false,true) 60 min. */
    static long expirySeconds(boolean medium, boolean longExpiry) {
        return longExpiry ? LONG_EXPIRY_SECONDS : medium ? MEDIUM_EXPIRY_SECONDS : SHORT_EXPIRY_SECONDS;
    }

    /** Signed URL of a file (token = its key on the file host) with the given key pair. */
    public static String buildSignedUrl(String accessKeyId, String secret, String token, boolean medium, boolean longExpiry) {
        String id = accessKeyId;
        String key = secret;
        if (TextUtils.isEmpty(id)) {
            id = App.getInstance().preferences.smallUrlAccessKey;
            key = App.getInstance().preferences.smallUrlSecretKey;
        }
        String url = token != null && token.contains("://") ? token
                : trimSlash(App.getInstance().networkMonitor.getFileHost()) + "/" + (token == null ? "" : token.replaceFirst("^/", ""));
        return signedUrl(url, id, key, expirySeconds(medium, longExpiry));
    }

    /** A device's own file, signed with its id and secret. */
    public static String buildSignature(String deviceId, String secret, String token, boolean medium, boolean longExpiry) {
        return buildSignedUrl(deviceId, secret, token, medium, longExpiry);
    }

    /** A file signed with the app's small-URL key id and the given secret. */
    public static String buildSecureSignature(String token, boolean medium, boolean longExpiry, String secret) {
        String id = App.getInstance().preferences.smallUrlAccessKey;
        String key = TextUtils.isEmpty(secret) ? App.getInstance().preferences.smallUrlSecretKey : secret;
        return buildSignedUrl(id, key, token, medium, longExpiry);
    }

    public static String signUrl(String token, boolean medium, boolean longExpiry, String secret) {
        return buildSecureSignature(token, medium, longExpiry, secret);
    }

    /** Signs a URL with the app's key for 5 minutes; Name is the other argument (a device UUID or an API name). */
    public static String signUrl(String first, String second) {
        boolean firstIsUrl = first != null && first.contains("://");
        String url = firstIsUrl ? first : second;
        String name = firstIsUrl ? second : first;
        String id = App.getInstance().preferences.smallUrlAccessKey;
        String secret = App.getInstance().preferences.smallUrlSecretKey;
        Map<String, String> params = new TreeMap<>();
        params.put("Name", name == null ? "" : name);
        long expires = System.currentTimeMillis() / 1000 + SHORT_EXPIRY_SECONDS;
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("Name", params.get("Name"))
                .appendQueryParameter("AccessKeyId", id)
                .appendQueryParameter("Expires", String.valueOf(expires))
                .appendQueryParameter("Signature", signature(secret, params, expires))
                .build().toString();
    }

    static String signedUrl(String url, String accessKeyId, String secret, long expirySeconds) {
        long expires = System.currentTimeMillis() / 1000 + expirySeconds;
        Map<String, String> params = new TreeMap<>();
        params.put("Name", Uri.parse(url).getPath());
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("AccessKeyId", accessKeyId)
                .appendQueryParameter("Expires", String.valueOf(expires))
                .appendQueryParameter("Signature", signature(secret, params, expires))
                .build().toString();
    }

    private static String trimSlash(String host) {
        return host == null ? "" : host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
