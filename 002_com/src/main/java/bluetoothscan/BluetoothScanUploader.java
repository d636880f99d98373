/*
 * Posts one gzip-compressed JSON payload to a signed upload endpoint with OkHttp and reports
 * whether the server accepted it. upload first cancels any request still held in the call field,
 * builds the shared client once and signs the URL. It then hands off to postWithRetry, which calls
 * postGzip up to three times with growing pauses. The call field holds the request in flight so
 * that a later upload can cancel it, and it is cleared when each attempt ends.
 */
package bluetoothscan;

import android.text.TextUtils;

import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.util.AppLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class BluetoothScanUploader {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;
    /**
     * Set only while postGzip is executing a request, and null otherwise.
     */
    private Call call;

    private void cancelCall() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    /**
     * The host comes from a system property with a fallback default. Any failure while signing
     * yields an empty string, which upload rejects before sending anything.
     */
    private String buildSignedUrl() {
        String apiPath = "/api/bluetooth-scanner/upload/";
        String finalUrl;
        try {
            String basePath = System.getProperty("melrizo.uploadsHost", "https://uploads.player.example");
            finalUrl = SignatureUtil.signUrl("bluetooth-scanner", basePath + apiPath);
        } catch (Exception e) {
            AppLog.log("BltApiRequest::Failed to create signature URL: " + e.getMessage());
            finalUrl = "";
        }
        return finalUrl;
    }

    /**
     * The client is created on the first upload and reused afterwards, with 30-second connect,
     * read and write timeouts.
     */
    private void ensureClient() {
        if (client != null) {
            return;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    // The data is sent as already gzip-compressed JSON.
    private boolean postGzip(byte[] data, String url) {
        // The header tells the server the body is compressed, and the bytes are passed through
        // unchanged.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, data);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Encoding", "gzip")
                .post(requestBody)
                .build();
        boolean success = false;
        Call activeCall = call = client.newCall(request);
        // Any non-2xx status counts as failure. Timeouts, network errors and other exceptions are
        // logged and also give false.
        try (Response response = activeCall.execute()) {
            success = response.isSuccessful();
        } catch (SocketTimeoutException e) {
            AppLog.log("BltApiRequest::Request timeout: " + e.getMessage());
        } catch (IOException e) {
            AppLog.log("BltApiRequest::Network error: " + e.getMessage());
        } catch (Exception e) {
            AppLog.log("BltApiRequest::Unexpected error: " + e.getMessage());
        } finally {
            call = null;
        }
        return success;
    }

    private boolean postWithRetry(byte[] data, String url) {
        int maxRetries = 3;
        for (int attempt = 1; attempt <= maxRetries; attempt++) {
            try {
                boolean success = postGzip(data, url);
                if (success) {
                    return true;
                }
                if (attempt < maxRetries) {
                    // Waits 1 s after the first failure and 2 s after the second. The third
                    // failure falls through to return false without waiting.
                    int delay = attempt * 1000;
                    AppLog.log("BltApiRequest::Attempt " + attempt + " failed, retrying in " + delay + "ms");
                    Thread.sleep(delay);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and stops retrying.
                Thread.currentThread().interrupt();
                AppLog.log("BltApiRequest::Retry interrupted: " + e.getMessage());
                return false;
            } catch (Exception e) {
                AppLog.log("BltApiRequest::Request attempt " + attempt + " failed: " + e.getMessage());
                if (attempt == maxRetries) {
                    e.printStackTrace();
                }
            }
        }
        AppLog.log("BltApiRequest::All retry attempts failed");
        return false;
    }

    /**
     * Checks only that a network is available, not that the upload endpoint can be reached.
     */
    public boolean isReady() {
        return EnvironmentUtils.isNetworkAvailable();
    }

    public boolean upload(byte[] data) {
        cancelCall();
        ensureClient();
        String url = buildSignedUrl();
        if (TextUtils.isEmpty(url)) {
            AppLog.log("BltApiRequest::Failed to create signature URL");
            return false;
        }
        return postWithRetry(data, url);
    }
}
