/*
 * Builds track playback events and delivers them to an analytics endpoint as signed HTTP POSTs.
 * logTrackEvent fills a PlaybackEvent from the current device and track. On an RxJava IO thread it
 * then tries to send the event at once, falling back to the AnalyticsFileQueue when offline or
 * when the send fails. Interval timers started in the constructor rotate the queue file every two
 * minutes and upload finished files every five. triggerUpload and onNetworkRestored run the same
 * upload on demand. Uploads replay each CSV line through sendEvent and delete a file only when
 * none of its sends fail.
 */
package analytics;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;


import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.bgmusic.BackgroundMusicAssetData;
import app.bgmusic.BackgroundMusicDevice;

import com.melrizo.player.App;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceRequest;
import com.melrizo.player.vo.PlaybackEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AnalyticsReporter {

    private static final String TAG = "OptiSoundAnalytics";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final AnalyticsFileQueue fileQueue;
    private final OkHttpClient httpClient;
    /**
     * Holds one-off dispatch and upload subscriptions so stop can cancel them together; the timers
     * are kept in separate fields.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private BackgroundMusicDevice bmDevice;
    private Disposable rotateTimer;
    private Disposable uploadTimer;
    /**
     * Keeps overlapping calls from the timer, triggerUpload and onNetworkRestored from uploading
     * the same files twice. It is set and cleared only inside the synchronized uploadPendingFiles.
     */
    private boolean uploadInProgress;

    /**
     * Copied into each new event; events built before a name is set carry null.
     */
    private String stationPlaylistName;

    public AnalyticsReporter(Context context, BackgroundMusicDevice device) {
        this.bmDevice = device;
        fileQueue = new AnalyticsFileQueue(context);

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        // Timers start here, so rotation and upload run from construction until stop is called.
        startTimers();
    }

    // region Public API

    public void logTrackEvent(BackgroundMusicAssetData.AssetItem track, long playStartTimeMs, long durationPlayedMs, String endReason, String playMode) {
        Log.i(TAG, "logTrackEvent ENTERED: track=" + (track != null ? track.displayName : "null")
                + ", endReason=" + endReason + ", durationPlayedMs=" + durationPlayedMs
                + ", bmDevice.accountId=" + (bmDevice != null ? bmDevice.accountId : "null-bmDevice")
                + ", bmDevice.stationId=" + (bmDevice != null ? bmDevice.stationId : "null-bmDevice")
                + ", bmDevice.massiveMusicUserId=" + (bmDevice != null ? bmDevice.massiveMusicUserId : "null-bmDevice"));

        // Without an account id the event is dropped, not queued.
        if (bmDevice == null || bmDevice.accountId == null) {
            Log.w(TAG, "Skipping analytics: no accountId (bmDevice=" + bmDevice + ")");
            return;
        }

        DeviceRequest deviceRequest = App.getInstance().deviceRepository.getDeviceRequest();
        // A missing or empty device UUID likewise drops the event.
        if (deviceRequest == null || TextUtils.isEmpty(deviceRequest.UUID)) {
            Log.w(TAG, "Skipping analytics: no deviceId (deviceRequest=" + deviceRequest + ")");
            return;
        }

        Log.i(TAG, "logTrackEvent: deviceId=" + deviceRequest.UUID);

        PlaybackEvent event = new PlaybackEvent();
        event.deviceId = deviceRequest.UUID;
        com.melrizo.player.vo.Device device = App.getInstance().deviceRepository.getDevice();
        if (device != null) {
            event.deviceName = device.deviceName;
        }
        event.accountId = bmDevice.accountId;
        event.massiveMusicUserId = bmDevice.massiveMusicUserId;
        event.trackName = track.displayName;
        event.artistName = track.title;
        event.trackAlbum = track.sourceId; // album name
        event.trackSource = track.signatureKey;
        event.trackAssetId = track.mediaKey;
        event.massiveMusicTrackId = track.contentId;
        event.massiveMusicReleaseId = track.checksum;
        // Milliseconds become whole seconds with truncation, e.g. 215900 ms gives 215; a zero or
        // negative duration leaves the field unset.
        if (track.durationMs > 0) {
            event.trackDuration = track.durationMs / 1000;
        }
        event.stationAssetId = bmDevice.stationId;
        event.stationName = bmDevice.stationName;
        event.stationPlaylistId = bmDevice.assetId;
        event.stationPlaylistName = stationPlaylistName;
        event.setPlaybackTiming(playStartTimeMs, durationPlayedMs);
        event.endReason = endReason;
        event.playMode = playMode;
        // Called last, after timing, duration and end reason have all been assigned.
        event.calculateCompletionPercentage();

        Log.i(TAG, "logTrackEvent: built event, dispatching to IO scheduler");

        // Send on a background scheduler; queue to file if sending fails
        disposables.add(
                Observable.fromCallable(() -> {
                            boolean networkUp = EnvironmentUtils.isNetworkAvailable();
                            Log.i(TAG, "Analytics dispatch: networkUp=" + networkUp);
                            // When offline, or when the POST is not accepted, the event goes to
                            // the file queue so a later upload retries it, and the callable
                            // returns false.
                            if (networkUp) {
                                boolean sent = sendEvent(event);
                                Log.i(TAG, "sendEvent returned: " + sent);
                                if (sent) {
                                    return true;
                                }
                            }
                            Log.i(TAG, "Falling back to file queue");
                            fileQueue.append(event);
                            return false;
                        })
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                result -> Log.i(TAG, "Analytics dispatch result: " + result),
                                err -> {
                                    Log.e(TAG, "Failed to log event", err);
                                    // An exception escaping the callable also ends with an attempt
                                    // to queue the event.
                                    fileQueue.append(event);
                                }
                        )
        );
    }

    public void triggerUpload() {
        disposables.add(
                Observable.fromCallable(() -> {
                    uploadPendingFiles();
                    return true;
                }).subscribeOn(Schedulers.io())
                        .subscribe(result -> {}, err -> Log.e(TAG, "Failed to upload on network restore", err))
        );
    }

    public void setStationPlaylistName(String name) {
        this.stationPlaylistName = name;
    }

    public void setBmDevice(BackgroundMusicDevice device) {
        this.bmDevice = device;
    }

    public void stop() {
        // clear disposes pending subscriptions but leaves the container usable, so logTrackEvent
        // still works after stop; the timers are not restarted.
        disposables.clear();
        if (rotateTimer != null) {
            rotateTimer.dispose();
            rotateTimer = null;
        }
        if (uploadTimer != null) {
            uploadTimer.dispose();
            uploadTimer = null;
        }
    }

    public void onNetworkRestored() {
        // Immediately finalize partial file and upload all pending
        fileQueue.rotateActiveFile();
        if (EnvironmentUtils.isNetworkAvailable()) {
            disposables.add(
                    Observable.fromCallable(() -> {
                        uploadPendingFiles();
                        return true;
                    }).subscribeOn(Schedulers.io())
                            .subscribe(result -> {}, err -> {})
            );
        }
    }

    // endregion

    // region Timers

    private void startTimers() {
        // The first tick comes after two minutes, then every two minutes; each rotation turns the
        // active file into one the upload pass can pick up.
        rotateTimer = Observable.interval(2, 2, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(tick -> fileQueue.rotateActiveFile());

        // Each five-minute tick calls uploadPendingFiles, which returns at once when offline or
        // already uploading.
        uploadTimer = Observable.interval(5, 5, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(tick -> uploadPendingFiles());
    }

    // endregion

    // region Upload

    private synchronized void uploadPendingFiles() {
        if (uploadInProgress) return;
        if (!EnvironmentUtils.isNetworkAvailable()) return;

        uploadInProgress = true;
        try {
            // Pruning runs before listing, so files older than seven days are deleted without
            // being sent.
            fileQueue.pruneOldFiles();

            List<File> files = fileQueue.listFinishedFiles();
            for (File file : files) {
                // A file whose upload fails is kept for the next pass, but the remaining files in
                // the list are still attempted.
                if (uploadFile(file)) {
                    fileQueue.deleteFile(file);
                }
            }
        } finally {
            uploadInProgress = false;
        }
    }

    private boolean uploadFile(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            // Skip header
            boolean skipHeader = true;
            // The first line is taken as the header and skipped; blank lines are ignored.
            while ((line = reader.readLine()) != null) {
                if (skipHeader) {
                    skipHeader = false;
                    continue;
                }
                if (line.trim().isEmpty()) continue;

                PlaybackEvent event = PlaybackEvent.fromCsvLine(line);
                // Lines that fail to parse or lack a device id are skipped without failing the
                // file. The first failed send stops the file, so all its lines, including those
                // already accepted, are sent again on the next pass.
                if (event != null && !TextUtils.isEmpty(event.deviceId)) {
                    if (!sendEvent(event)) {
                        return false;
                    }
                }
            }
            // Any read or parse exception returns false, so the file is kept.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Failed to upload file: " + file.getName(), e);
            return false;
        }
    }

    private boolean sendEvent(PlaybackEvent event) {
        try {
            // The same JSON feeds the signature and is sent unchanged as the request body.
            String json = event.toJson();
            String signedUrl = buildSignedUrl(json);

            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
            Request request = new Request.Builder()
                    .url(signedUrl)
                    .post(body)
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                int code = response.code();
                // Only a 2xx status counts as success. Any other status, or any exception such as
                // hitting the 15-second timeouts, returns false so callers can queue or retry.
                if (response.isSuccessful()) {
                    Log.i(TAG, "Analytics POST succeeded: HTTP " + code);
                    return true;
                } else {
                    Log.w(TAG, "Analytics POST failed: HTTP " + code
                            + " body=" + (response.body() != null ? response.body().string() : ""));
                    return false;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to send analytics event", e);
            return false;
        }
    }

    private String buildSignedUrl(String jsonBody) {
        String endpoint = getBaseUrl() + "/api/analytics/log";
        String accessKeyId = App.getInstance().preferences.accessKeyId;
        String secret = App.getInstance().preferences.secretKey;
        // Expiry is an epoch-millisecond time five minutes ahead, e.g. a call at 1000000 ms yields
        // "1300000".
        String expires = String.valueOf(new Date().getTime() + 5 * 60 * 1000); // 5 min

        // Append accessKeyId and expires to the JSON body, then sign it with the secret
        String bodyToSign = jsonBody.substring(0, jsonBody.length() - 1)
                + ",\"AccessKeyId\":\"" + accessKeyId
                + "\",\"Expires\":\"" + expires + "\"}";

        // The signed text assumes jsonBody ends in a closing brace: it drops that brace and
        // appends AccessKeyId and Expires fields. For example, {"a":1} becomes
        // {"a":1,"AccessKeyId":"K","Expires":"E"}.
        String signature = SignatureUtil.sign(bodyToSign, secret);
        // The key id, expiry and signature travel as query parameters; the body carries the
        // unmodified JSON.
        return endpoint + "?AccessKeyId=" + accessKeyId + "&Expires=" + expires + "&Signature=" + signature;
    }

    /**
     * The host comes from a system property, falling back to a fixed default when unset.
     */
    private String getBaseUrl() {
        // the start command and tests point this at the backend stand-in
        return System.getProperty("melrizo.analyticsHost", "https://analytics.example");
    }

    // endregion
}
