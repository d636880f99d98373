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

    /**
     * Signed URL of a stored file: <file host>/<bucket>/<token> (no bucket part when empty), signed with the app's small-URL
     * key pair; deviceId, when given, is signed and sent as DeviceId.
     */
    static String signedFileUrl(String deviceId, String bucket, String token, boolean medium, boolean longExpiry) {
        String key = token == null ? "" : token.replaceFirst("^/", "");
        String url = key.contains("://") ? key
                : trimSlash(App.getInstance().networkMonitor.getFileHost()) + "/"
                + (TextUtils.isEmpty(bucket) ? "" : bucket + "/") + key;
        long expires = System.currentTimeMillis() / 1000 + expirySeconds(medium, longExpiry);
        Map<String, String> params = new TreeMap<>();
        params.put("Name", Uri.parse(url).getPath());
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("DeviceId", deviceId);
            builder.appendQueryParameter("DeviceId", deviceId);
        }
        return builder
                .appendQueryParameter("AccessKeyId", App.getInstance().preferences.smallUrlAccessKey)
                .appendQueryParameter("Expires", String.valueOf(expires))
                .appendQueryParameter("Signature", signature(App.getInstance().preferences.smallUrlSecretKey, params, expires))
                .build().toString();
    }

    /** A file by path on the file host (the troubleshooting download test); the two leading arguments are unused key overrides. */
    public static String buildSignedUrl(String accessKeyId, String secret, String path, boolean medium, boolean longExpiry) {
        return signedFileUrl(null, null, path, medium, longExpiry);
    }

    /** A device's file: the bucket and key of the asset, signed for that device. */
    public static String buildSignature(String deviceId, String bucket, String token, boolean medium, boolean longExpiry) {
        return signedFileUrl(deviceId, bucket, token, medium, longExpiry);
    }

    public static String buildSecureSignature(String token, boolean medium, boolean longExpiry, String bucket) {
        return signedFileUrl(null, bucket, token, medium, longExpiry);
    }

    public static String signUrl(String token, boolean medium, boolean longExpiry, String bucket) {
        return signedFileUrl(null, bucket, token, medium, longExpiry);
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

    private static String trimSlash(String host) {
        return host == null ? "" : host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
