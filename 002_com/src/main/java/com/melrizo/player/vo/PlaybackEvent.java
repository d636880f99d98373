/*
 * Describes one station playback as a flat record, serializable to JSON, to a map, or to a CSV row
 * for a file queue and back. The constructor fills device fields from the running Android build
 * and time zone. Callers set track and station metadata, call setPlaybackTiming and then
 * calculateCompletionPercentage. CSV_HEADER, toCsvLine and fromCsvLine share one fixed 31-column
 * order: toCsvLine escapes values and fromCsvLine splits them with the quote-aware parseCsvLine.
 * meetsComplianceThreshold decides from the played and track durations whether the play counts.
 */
package com.melrizo.player.vo;

import android.os.Build;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PlaybackEvent {
    /**
     * One shared formatter whose pattern writes a literal 'Z', so its zone must be UTC (set in the
     * static block) for the suffix to be true.
     */
    private static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public String artistName;
    public String deviceOsVersion;
    public String trackSource;
    /**
     * Holds a Long when the percentage is whole, a Double otherwise, and null when either duration
     * is not positive.
     */
    public Number completionPercentage;
    public String playMode;

    // --- Playback ---
    public String playbackStartTime;   // ISO 8601 UTC
    public String playbackEndTime;     // ISO 8601 UTC
    public long durationPlayed;        // seconds
    public String endReason;
    // --- Device ---
    public String deviceName;
    /**
     * The final constants are written to JSON and CSV but never read back; fromCsvLine skips their
     * columns.
     */
    public final String deviceOs = "android";
    public String deviceModel;
    public String deviceManufacturer;
    public String timezone;

    // --- Track metadata ---
    public String massiveMusicTrackId;   // Massive Music track ID
    public String accountId;
    public String massiveMusicReleaseId; // Massive Music release ID
    public String massiveMusicUserId;
    public String trackName;
    public String trackAlbum;
    public long trackDuration;         // seconds
    public String trackAssetId;
    public String deviceId;
    // --- Station metadata ---
    public String stationAssetId;
    public String stationName;
    public String stationPlaylistId;
    public String stationPlaylistName;

    // --- Playback context ---
    public final String playbackType = "station";

    // --- Client telemetry ---
    public final String clientPlatform = "melrizo";
    public final String clientVersion = "v2";
    public String appVersion;

    /**
     * HTML escaping is off, so characters such as < > & and = stay literal in the JSON instead of
     * becoming unicode escapes.
     */
    private static final Gson gson =
            new GsonBuilder().disableHtmlEscaping().create();

    static {
        // Without this the device's default zone would be formatted but still labelled Z.
        ISO_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Reads android.os.Build, so instances can only be built on a device or with those values
     * stubbed.
     */
    public PlaybackEvent() {
        deviceOsVersion = String.valueOf(Build.VERSION.SDK_INT);
        deviceModel = Build.MODEL;
        deviceManufacturer = Build.MANUFACTURER;
        appVersion = "5.19.40";
        timezone = TimeZone.getDefault().getID();
    }

    /**
     * Column order here must match the argument order in toCsvLine and the field indexes in
     * fromCsvLine; changing one means changing all three.
     */
    private static final String CSV_HEADER =
            "deviceId,accountId,playbackStartTime,playbackEndTime,durationPlayed,endReason," +
            "deviceName,massiveMusicTrackId,massiveMusicReleaseId,trackName,artistName," +
            "trackAlbum,trackDuration,massiveMusicUserId,trackSource,trackAssetId," +
            "stationAssetId,stationName,stationPlaylistId,stationPlaylistName," +
            "playbackType,playMode,clientPlatform,clientVersion,deviceOs,deviceOsVersion," +
            "deviceModel,deviceManufacturer,appVersion,timezone,completionPercentage";

    public static String csvHeader() {
        return CSV_HEADER;
    }

    /**
     * Divides seconds played by track seconds, caps at 100 and rounds to two decimals, e.g. 100 of
     * 300 gives 33.33 (Double) and 45 of 180 gives 25 (Long).
     */
    public void calculateCompletionPercentage() {
        if (durationPlayed > 0 && trackDuration > 0) {
            double pct = (double) durationPlayed / (double) trackDuration * 100.0;
            if (pct > 100.0) {
                pct = 100.0;
            }
            // Multiplying by 100 before Math.round keeps two decimals: 33.3333 becomes 3333.33,
            // rounds to 3333, then 33.33.
            pct = Math.round(pct * 100.0) / 100.0; // Round to 2 decimal places
            // Whole numbers are stored as integers (e.g. 100.0 -> 100)
            if (pct == Math.floor(pct)) {
                completionPercentage = (long) pct;
            } else {
                completionPercentage = pct;
            }
        } else {
            completionPercentage = null;
        }
    }
    /**
     * Under 3 seconds never counts; with an unknown track length (0 or less) any play of 3 seconds
     * or more counts.
     */
    public boolean meetsComplianceThreshold() {
        if (durationPlayed < 3) {
            return false;
        }
        if (trackDuration <= 0) {
            return true;
        }
        // The required play is half the track, at most 30 seconds: a 40 s track needs 20 s, a 200
        // s track needs 30 s.
        long threshold = Math.min(30, trackDuration / 2);
        return durationPlayed >= threshold;
    }

    /**
     * Both timestamps are formatted in UTC; the end time is start plus the full played
     * milliseconds.
     */
    public void setPlaybackTiming(long startTimeMs, long playedDurationMs) {
        DateFormat fmt = ISO_FORMAT;
        playbackStartTime = fmt.format(new Date(startTimeMs));
        playbackEndTime = fmt.format(new Date(startTimeMs + playedDurationMs));
        // Integer division truncates, so 45999 ms is stored as 45 seconds while the end time keeps
        // the extra 999 ms.
        durationPlayed = playedDurationMs / 1000;
    }

    /**
     * Emits 31 columns in CSV_HEADER order; the two long durations are written as numbers and a
     * null completionPercentage as an empty column.
     */
    public String toCsvLine() {
        return String.join(",",
                csvEscape(deviceId),
                csvEscape(accountId),
                csvEscape(playbackStartTime),
                csvEscape(playbackEndTime),
                String.valueOf(durationPlayed),
                csvEscape(endReason),
                csvEscape(deviceName),
                csvEscape(massiveMusicTrackId),
                csvEscape(massiveMusicReleaseId),
                csvEscape(trackName),
                csvEscape(artistName),
                csvEscape(trackAlbum),
                String.valueOf(trackDuration),
                csvEscape(massiveMusicUserId),
                csvEscape(trackSource),
                csvEscape(trackAssetId),
                csvEscape(stationAssetId),
                csvEscape(stationName),
                csvEscape(stationPlaylistId),
                csvEscape(stationPlaylistName),
                csvEscape(playbackType),
                csvEscape(playMode),
                csvEscape(clientPlatform),
                csvEscape(clientVersion),
                csvEscape(deviceOs),
                csvEscape(deviceOsVersion),
                csvEscape(deviceModel),
                csvEscape(deviceManufacturer),
                csvEscape(appVersion),
                csvEscape(timezone),
                completionPercentage != null ? String.valueOf(completionPercentage) : ""
        );
    }

    /**
     * Null becomes an empty column, which nullIfEmpty turns back into null on read; a value with a
     * comma, quote or newline is wrapped in quotes with inner quotes doubled, so a"b,c becomes
     * "a""b,c".
     */
    private static String csvEscape(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    /**
     * Parse a CSV line back into a PlaybackEvent (for reading from file queue).
     */
    public static PlaybackEvent fromCsvLine(String line) {
        String[] fields = parseCsvLine(line);
        // Thirty columns are enough because the last column, completionPercentage, is optional; an
        // empty line parses to one field and returns null.
        if (fields.length < 30) {
            return null;
        }

        // The constructor's Build values are replaced below by the stored columns, so a read-back
        // event keeps the device data it was written with.
        PlaybackEvent event = new PlaybackEvent();
        event.deviceId = nullIfEmpty(fields[0]);
        event.accountId = nullIfEmpty(fields[1]);
        event.playbackStartTime = nullIfEmpty(fields[2]);
        event.playbackEndTime = nullIfEmpty(fields[3]);
        event.durationPlayed = parseLongSafe(fields[4]);
        event.endReason = nullIfEmpty(fields[5]);
        event.deviceName = nullIfEmpty(fields[6]);
        event.massiveMusicTrackId = nullIfEmpty(fields[7]);
        event.massiveMusicReleaseId = nullIfEmpty(fields[8]);
        event.trackName = nullIfEmpty(fields[9]);
        event.artistName = nullIfEmpty(fields[10]);
        event.trackAlbum = nullIfEmpty(fields[11]);
        event.trackDuration = parseLongSafe(fields[12]);
        event.massiveMusicUserId = nullIfEmpty(fields[13]);
        event.trackSource = nullIfEmpty(fields[14]);
        event.trackAssetId = nullIfEmpty(fields[15]);
        event.stationAssetId = nullIfEmpty(fields[16]);
        event.stationName = nullIfEmpty(fields[17]);
        event.stationPlaylistId = nullIfEmpty(fields[18]);
        event.stationPlaylistName = nullIfEmpty(fields[19]);
        // playbackType = "station" (field 20, final)
        event.playMode = nullIfEmpty(fields[21]);
        // clientPlatform = "melrizo" (field 22, final)
        // clientVersion = "v2" (field 23, final)
        // deviceOs = "android" (field 24, final)
        event.deviceOsVersion = nullIfEmpty(fields[25]);
        event.deviceModel = nullIfEmpty(fields[26]);
        event.deviceManufacturer = nullIfEmpty(fields[27]);
        event.appVersion = nullIfEmpty(fields[28]);
        event.timezone = nullIfEmpty(fields[29]);
        // A whole number read back becomes a Long and a fractional one a Double, matching
        // calculateCompletionPercentage; an unparsable value leaves the field null.
        if (fields.length > 30) {
            String pct = nullIfEmpty(fields[30]);
            if (pct != null) {
                try {
                    double d = Double.parseDouble(pct);
                    event.completionPercentage = d == Math.floor(d) ? (Number) Long.valueOf((long) d) : (Number) Double.valueOf(d);
                } catch (Exception ignored) {
                }
            }
        }
        return event;
    }

    public String toJson() {
        return gson.toJson(this);
    }

    /**
     * Round-trips through JSON, so Gson's default Object mapping turns every number into a Double
     * (durationPlayed 45 becomes 45.0) and omits null fields.
     */
    public Map<String, Object> toMap() {
        Type mapType = new TypeToken<Map<String, Object>>() {
        }.getType();
        return (Map<String, Object>) gson.fromJson(gson.toJson(this), mapType);
    }

    private static String nullIfEmpty(String s) {
        return (s == null || s.isEmpty()) ? null : s;
    }

    /**
     * Empty or non-numeric text gives 0 instead of throwing, so a damaged column reads as zero.
     */
    private static long parseLongSafe(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Splits on commas outside quotes; a quote toggles quoted mode and is not kept, so quoted
     * commas stay inside the field.
     */
    private static String[] parseCsvLine(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (inQuotes) {
                if (c == '"') {
                    // Inside quotes a doubled quote is one literal quote, and the index skips the
                    // second one.
                    if (i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        current.append('"');
                        i++;
                    } else {
                        inQuotes = false;
                    }
                } else {
                    current.append(c);
                }
            } else {
                if (c == '"') {
                    inQuotes = true;
                } else if (c == ',') {
                    fields.add(current.toString());
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
        }
        // Adds the field after the last comma, so a trailing comma yields a final empty field.
        fields.add(current.toString());
        return fields.toArray(new String[0]);
    }
}
