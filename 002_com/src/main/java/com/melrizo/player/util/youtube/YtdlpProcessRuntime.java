/*
 * Drives yt-dlp through a standalone embedded Python interpreter. Each public operation joins a
 * shared script header (buildScriptHeader) to an operation-specific body and runs it as a child
 * process through runPython, or through runPythonWithRetries for resolve and probe. Except for the
 * subtitle download, it then reads back the `r` dict that the script dumped to a fixed JSON file
 * in the app files dir. runPython registers each child in runningProcesses under its key so cancel
 * can kill it, and abortedIds lets fetchWithProgress refuse to commit a download cancelled
 * mid-run. Failures come back as null or false, except in fetchWithProgress, which throws
 * YtdlpException.
 */
package com.melrizo.player.util.youtube;

import app.media.CaBundle;
import app.media.FormatSelector;
import app.media.MediaRemuxer;
import app.media.PythonRuntime;

import json.JsonArray;
import json.JsonConfig;

import android.content.Context;

import com.melrizo.player.util.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Runs yt-dlp in a separate embedded Python process. Each operation writes a
 * small generated script, runs it, and reads a tiny JSON result file.
 */
public final class YtdlpProcessRuntime implements YtdlpRuntime {

    /**
     * Total runs made by runPythonWithRetries, counting the first. With 120 s resolve runs that
     * all time out, a caller waits 3 × 120 s plus 5 s and 10 s of backoff, 375 s in all.
     */
    private static final int ATTEMPT_COUNT = 3;
    private static final int RETRY_BACKOFF_MS = 5000;

    // Per-run timeouts, in seconds.
    private static final long RESOLVE_TIMEOUT_SECONDS = 120;
    private static final long SUBTITLES_TIMEOUT_SECONDS = 90;
    /**
     * Probe is retried like resolve, so its worst case is 3 × 90 s plus 15 s of backoff, 285 s.
     */
    private static final long PROBE_TIMEOUT_SECONDS = 90;
    /**
     * Playlist enumeration runs once without retries, so 120 s is its whole limit.
     */
    private static final long ENUMERATE_TIMEOUT_SECONDS = 120;
    /**
     * The fetch also runs once, with no retries, so one download run may take at most 30 minutes
     * before it is killed.
     */
    private static final long FETCH_TIMEOUT_SECONDS = 1800; // full video download
    /**
     * Timeouts are multiplied by this at each call site, e.g. 120 × 1000 = 120000 ms passed to
     * runPython.
     */
    private static final long MS = 1000L;                   // seconds -> milliseconds

    /**
     * Used for the files dir, the interpreter lookup and the CA bundle lookup in every run.
     */
    private final Context appContext;
    // id -> the live yt-dlp process, so cancel can kill (destroyForcibly) it.
    private final Map<String, Process> runningProcesses = new HashMap<>();
    // ids whose current fetch was asked to stop — checked after the download so no
    // rename lands a cancelled file.
    private final Set<String> abortedIds = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public YtdlpProcessRuntime(Context appContext) {
        // Keeping the application context means this runtime does not hold on to a shorter-lived
        // context passed in by the caller.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * Resolves direct media URLs without downloading. It returns a separate audio URL only when
     * yt-dlp listed split tracks. It returns null when no attempt runs cleanly, when the script
     * records an error, or when no video URL came back.
     */
    @Override
    public StreamCache.ResolvedStream resolveStream(String videoId, boolean isLive,
                                                    FormatOptions format) {
        // Each operation has its own fixed result path. Deleting it first means any file read
        // afterwards was written by this run's script.
        File out = new File(appContext.getFilesDir(), "yt-stream.json");
        deleteQuietly(out);

        StringBuilder sb = new StringBuilder();
        sb.append(buildScriptHeader(format));
        sb.append("r = {}\n");
        sb.append("try:\n");
        sb.append("    import yt_dlp\n");
        sb.append("    o = dict(OPTS)\n");
        sb.append("    o['skip_download'] = True\n");
        // Live streams drop the format key, leaving the choice to yt-dlp. Otherwise the
        // FormatSelector string for the requested size replaces the header's VFMT.
        if (isLive) {
            sb.append("    o.pop('format', None)\n");
        } else {
            sb.append("    o['format'] = ").append(pyQuote(
                    FormatSelector.buildFormatSelector(format.width, format.height))).append("\n");
        }
        sb.append("    with yt_dlp.YoutubeDL(o) as ydl:\n");
        sb.append("        info = ydl.extract_info(URL, download=False)\n");
        sb.append("    r['is_live'] = bool(info.get('is_live'))\n");
        // When requested_formats is empty or missing, the top-level url becomes the video URL and
        // no audio URL is written.
        sb.append("    req = info.get('requested_formats') or []\n");
        // Split video track and audio track if present
        sb.append("    if req:\n");
        sb.append("        for f in req:\n");
        // A format with any video codec counts as video even if it also carries audio, so only a
        // format whose vcodec is missing or 'none' can become the audio URL; if two video formats
        // appear, the later one wins.
        sb.append("            if f.get('vcodec') not in (None, 'none'):\n");
        sb.append("                r['video_url'] = f.get('url')\n");
        sb.append("            elif f.get('acodec') not in (None, 'none'):\n");
        sb.append("                r['audio_url'] = f.get('url')\n");
        sb.append("    else:\n");
        sb.append("        r['video_url'] = info.get('url')\n");
        // Catching here lets the script still reach the dump line and exit 0, so the Java side
        // reads the error text instead of only a failed run.
        sb.append("except Exception as e:\n");
        sb.append("    r['error'] = repr(e)\n");
        sb.append(dumpResultCode(out));

        // Retried, with a shorter timeout than the full download.
        if (!runPythonWithRetries(videoId, sb.toString(), RESOLVE_TIMEOUT_SECONDS * MS)) {
            return null;
        }
        JsonConfig result = readResultFile(out);
        // Retries cover only a run that failed or timed out; an error written by a clean run is
        // returned as null at once without another attempt.
        if (result == null || result.has("error")) {
            AppLog.log("yt-dlp stream resolve failed " + videoId + " "
                    + (result == null ? "no output" : result.optString("error")));
            return null;
        }
        // A missing video_url reads as the empty default and rejects the whole result.
        String videoUrl = result.optString("video_url", "");
        if (videoUrl.isEmpty()) {
            return null;
        }
        String audioUrl = result.optString("audio_url", "");
        // yt-dlp's is_live wins; the caller's flag is used only when the key is absent. The
        // timestamp records when this resolve finished.
        return new StreamCache.ResolvedStream(videoId, videoUrl,
                audioUrl.isEmpty() ? null : audioUrl,
                result.optBoolean("is_live", isLive), System.currentTimeMillis());
    }

    // Marks the id as aborted and kills its running process, if any.
    @Override
    public void cancel(String videoId) {
        // The id is marked before the kill, so a fetch whose script already exited still sees the
        // mark at its pre-commit check. An id cancelled while no fetch runs stays marked until the
        // next fetchWithProgress for it clears the mark.
        abortedIds.add(videoId);
        Process proc;
        // The lock guards the plain HashMap shared with runPython's put and remove. The kill
        // happens outside the lock, and nothing is killed if no process is registered under this
        // key.
        synchronized (runningProcesses) {
            proc = runningProcesses.get(videoId);
        }
        if (proc != null) {
            AppLog.log("ytdlp abort — killing " + videoId);
            // The killed child ends runPython's wait with a nonzero exit, so the running operation
            // reports failure.
            proc.destroyForcibly();
        }
    }

    /**
     * Fetches only subtitles, since skip_download stays true: uploaded and automatic VTT tracks
     * for the listed languages, with target's path as the output template. The result is the clean
     * exit of one unretried run; this script writes no result file, so its r dict is never read.
     */
    @Override
    public boolean download(String videoId, File target, String languageCsv,
                            FormatOptions format) {
        StringBuilder sb = new StringBuilder();
        sb.append(buildScriptHeader(format));
        sb.append("r = {}\n");
        sb.append("try:\n");
        sb.append("    import yt_dlp\n");
        sb.append("    o = dict(OPTS)\n");
        sb.append("    o['skip_download'] = True\n");
        sb.append("    o['writesubtitles'] = True\n");
        sb.append("    o['writeautomaticsub'] = True\n");
        // The CSV is split and trimmed in Python and blanks are dropped: "en, de,," becomes ['en',
        // 'de'].
        sb.append("    o['subtitleslangs'] = [l.strip() for l in ").append(pyQuote(languageCsv))
                .append(".split(',') if l.strip()]\n");
        sb.append("    o['subtitlesformat'] = 'vtt'\n");
        sb.append("    o['outtmpl'] = ").append(pyQuote(target.getAbsolutePath())).append("\n");
        sb.append("    with yt_dlp.YoutubeDL(o) as ydl:\n");
        sb.append("        ydl.download([URL])\n");
        sb.append("    r['ok'] = True\n");
        sb.append("except Exception as e:\n");
        sb.append("    r['error'] = repr(e)\n");

        // Subtitles are best-effort: the outcome is logged and returned, never thrown.
        try {
            boolean succeeded = runPython(videoId, sb.toString(),
                    SUBTITLES_TIMEOUT_SECONDS * MS);
            AppLog.log("Youtube subtitles " + videoId + " langs=" + languageCsv + " ok=" + succeeded);
            return succeeded;
        } catch (Throwable th) {
            AppLog.log("Youtube subtitles failed " + videoId + " " + th);
            return false;
        }
    }

    /**
     * Reads duration, live flag and language without downloading, and returns null when no attempt
     * runs cleanly or the script records an error. The script also stores the chosen format ids
     * and height, falling back to the top-level format and setting muxed when no separate video
     * track was requested, but only duration, is_live and language are read back.
     */
    @Override
    public ProbeResult probe(String videoId, FormatOptions format) {
        File out = new File(appContext.getFilesDir(), "yt-probe.json");
        deleteQuietly(out);

        StringBuilder sb = new StringBuilder();
        sb.append(buildScriptHeader(format));
        sb.append("r = {}\n");
        sb.append("try:\n");
        sb.append("    import yt_dlp\n");
        sb.append("    with yt_dlp.YoutubeDL(OPTS) as ydl:\n");
        sb.append("        info = ydl.extract_info(URL, download=False)\n");
        // `or 0` and `or ''` turn a missing or None value into 0 or empty; the Java side then maps
        // an empty language to null.
        sb.append("    r['duration'] = info.get('duration') or 0\n");
        sb.append("    r['is_live'] = bool(info.get('is_live'))\n");
        sb.append("    r['language'] = info.get('language') or ''\n");
        sb.append("    r['vfmt'] = None\n");
        sb.append("    r['afmt'] = None\n");
        sb.append("    for f in (info.get('requested_formats') or []):\n");
        sb.append("        if f.get('vcodec') not in (None, 'none'):\n");
        sb.append("            r['vfmt'] = f.get('format_id'); r['height'] = f.get('height')\n");
        sb.append("        elif f.get('acodec') not in (None, 'none'):\n");
        sb.append("            r['afmt'] = f.get('format_id')\n");
        sb.append("    if not r['vfmt']:\n");
        sb.append("        r['vfmt'] = info.get('format_id'); r['height'] = info.get('height')\n");
        sb.append("        r['muxed'] = True\n");
        sb.append("except Exception as e:\n");
        sb.append("    r['error'] = repr(e)\n");
        sb.append(dumpResultCode(out));

        // Metadata only; retried like the stream resolve. Failure returns null.
        if (!runPythonWithRetries(videoId, sb.toString(), PROBE_TIMEOUT_SECONDS * MS)) {
            return null;
        }
        JsonConfig result = readResultFile(out);
        if (result == null || result.has("error")) {
            AppLog.log("yt-dlp probe failed " + videoId + " "
                    + (result == null ? "no output" : result.optString("error")));
            return null;
        }
        String language = result.optString("language", "");
        return new ProbeResult(result.optLong("duration", 0L),
                result.optBoolean("is_live", false),
                language.isEmpty() ? null : language);
    }

    /**
     * Lists up to cap playlist entries as videoId and duration pairs using flat extraction, in one
     * run with no retries. It returns null on any failure; otherwise the list may be empty.
     */
    @Override
    public List<YoutubePolicy.CacheItem> listFormats(String playlistId, int cap,
                                                     FormatOptions format) {
        File out = new File(appContext.getFilesDir(), "yt-playlist.json");
        deleteQuietly(out);
        // This URL is quoted straight into the script body; the URL constant that runPython fills
        // in from the run key is not used by this script.
        String playlistUrl = "https://www.youtube.com/playlist?list=" + playlistId;

        StringBuilder sb = new StringBuilder();
        sb.append(buildScriptHeader(format));
        sb.append("r = {}\n");
        sb.append("try:\n");
        sb.append("    import yt_dlp\n");
        sb.append("    o = dict(OPTS)\n");
        sb.append("    o['skip_download'] = True\n");
        sb.append("    o['noplaylist'] = False\n");      // opposite of the video ops
        sb.append("    o['extract_flat'] = True\n");      // metadata only, no stream urls
        // playlist_items is a 1-based inclusive range, and cap is clamped to at least 1: cap 0 or
        // -5 asks for '1:1', cap 25 for '1:25'.
        sb.append("    o['playlist_items'] = '1:").append(Math.max(1, cap)).append("'\n");
        sb.append("    o.pop('format', None)\n");
        sb.append("    with yt_dlp.YoutubeDL(o) as ydl:\n");
        sb.append("        info = ydl.extract_info(").append(pyQuote(playlistUrl))
                .append(", download=False)\n");
        sb.append("    ms = []\n");
        sb.append("    for e in (info.get('entries') or []):\n");
        // Empty entries and entries without an id are skipped. A missing or zero duration becomes
        // 0, and other values are truncated by int(), e.g. 212.7 becomes 212.
        sb.append("        if not e:\n");
        sb.append("            continue\n");
        sb.append("        vid = e.get('id')\n");
        sb.append("        if not vid:\n");
        sb.append("            continue\n");
        sb.append("        d = e.get('duration')\n");
        sb.append("        ms.append({'videoId': vid, 'durationSec': int(d) if d else 0})\n");
        sb.append("    r['members'] = ms\n");
        sb.append("except Exception as e:\n");
        sb.append("    r['error'] = repr(e)\n");
        sb.append(dumpResultCode(out));

        // The "playlist:" prefix gives this run a process key and script name distinct from any
        // video id, so cancel on a video id cannot kill it.
        if (!runPython("playlist:" + playlistId, sb.toString(),
                ENUMERATE_TIMEOUT_SECONDS * MS)) {
            return null;
        }
        JsonConfig result = readResultFile(out);
        if (result == null || result.has("error")) {
            AppLog.log("Youtube playlist enumerate failed " + playlistId
                    + (result == null ? "" : " " + result.optString("error")));
            return null;
        }
        // A missing members array gives null, while an empty array gives an empty list.
        JsonArray members = result.optArray("members");
        if (members == null) {
            return null;
        }
        List<YoutubePolicy.CacheItem> items = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            // The checks are repeated on the Java side, so one malformed entry is skipped instead
            // of failing the list.
            JsonConfig member = members.optObject(i);
            if (member == null) {
                continue;
            }
            String videoId = member.optString("videoId", "");
            if (videoId.isEmpty()) {
                continue;
            }
            items.add(new YoutubePolicy.CacheItem(videoId, member.optLong("durationSec", 0L)));
        }
        AppLog.log("Youtube playlist " + playlistId + " enumerated " + items.size() + " members");
        return items;
    }

    @Override
    public boolean isAvailable() {
        // True only when PythonRuntime reports the interpreter available and YtdlpInstaller finds
        // an installed wheel in the yt-dlp dir.
        return PythonRuntime.isAvailable(appContext)
                && YtdlpInstaller.hasInstalledWheel(PythonRuntime.getYtDlpDir(appContext));
    }

    /**
     * Downloads the video and audio streams of {@code videoId} separately and
     * remuxes them into {@code target}, or commits the video alone when it already
     * carries audio.
     *
     * <p>Throws {@link YtdlpException} on failure with a NETWORK/EXTRACTION kind.</p>
     */
    @Override
    public void fetchWithProgress(String videoId, File target, FormatOptions format,
                                  ProgressListener listener) throws YtdlpException {
        // Drops any mark left by an earlier cancel, so only a cancel arriving during this call
        // blocks the commit; the finally clears it again on every exit path.
        abortedIds.remove(videoId); // fresh attempt
        File video = null;
        File audio = null;
        try {
            File dir = target.getParentFile();
            if (dir == null) {
                // The part files live beside target, so a target without a parent directory cannot
                // be fetched.
                throw new YtdlpException("no parent dir", FailureKind.EXTRACTION);
            }
            // Part names come from videoId alone, so a later fetch of the same id into the same
            // directory finds files left by an earlier failed run; only a successful commit
            // deletes them.
            video = new File(dir, videoId + ".v.part");
            audio = new File(dir, videoId + ".a.part");
            File out = new File(appContext.getFilesDir(), "yt-download.json");
            deleteQuietly(out);

            // The sizes are only logged; nothing here deletes or truncates existing part files
            // before the passes run.
            if (video.isFile() || audio.isFile()) {
                AppLog.log("Youtube resume " + videoId + " v=" + video.length() + "B a=" + audio.length() + "B");
            }

            // Video and audio are fetched in two passes, each with its own YoutubeDL
            // instance and its own copy of OPTS. An audio failure is recorded, not
            // fatal; the commit below decides by what actually landed.
            if (!runPython(videoId,
                    buildScriptHeader(format)
                            + "r = {}\n"
                            + "V = " + pyQuote(video.getAbsolutePath()) + "\n"
                            + "A = " + pyQuote(audio.getAbsolutePath()) + "\n"
                            + "try:\n"
                            + "    import yt_dlp\n"
                            + "    o1 = dict(OPTS); o1['format'] = VFMT; o1['outtmpl'] = V\n"
                            + "    o1['skip_download'] = False\n"
                            + "    with yt_dlp.YoutubeDL(o1) as ydl:\n"
                            + "        ydl.download([URL])\n"
                            + "    o2 = dict(OPTS); o2['format'] = AFMT; o2['outtmpl'] = A\n"
                            + "    o2['skip_download'] = False\n"
                            + "    try:\n"
                            + "        with yt_dlp.YoutubeDL(o2) as ydl:\n"
                            + "            ydl.download([URL])\n"
                            + "    except Exception as ae:\n"
                            + "        r['audio_error'] = repr(ae)\n"
                            + "    import os\n"
                            + "    r['v_bytes'] = os.path.getsize(V)\n"
                            + "    r['a_bytes'] = os.path.getsize(A) if os.path.exists(A) else 0\n"
                            + "except Exception as e:\n"
                            + "    r['error'] = repr(e)\n"
                            + "    r['kind'] = 'NETWORK' if any(k in repr(e).lower() for k in "
                            + "('timed out','connection','resolve','network','urlopen')) else 'EXTRACTION'\n"
                            + dumpResultCode(out),
                    FETCH_TIMEOUT_SECONDS * MS)) {
                // Reached on a nonzero exit, timeout, launch failure or a kill from cancel. All of
                // these become EXTRACTION, since only the script's own error text can mark a
                // failure as NETWORK.
                throw new YtdlpException("interpreter did not run", FailureKind.EXTRACTION);
            }
            JsonConfig result = readResultFile(out);
            // A clean exit with no readable or parseable result file still counts as a failure.
            if (result == null) {
                throw new YtdlpException("no download result", FailureKind.EXTRACTION);
            }
            if (result.has("error")) {
                // The script sets kind by a lowercase substring match on the error text: text
                // containing "Connection reset" or "timed out" becomes NETWORK, anything else
                // EXTRACTION. Errors from the video pass and from reading the video size both land
                // here.
                FailureKind kind = "NETWORK".equals(result.optString("kind")) ? FailureKind.NETWORK
                        : FailureKind.EXTRACTION;
                throw new YtdlpException(result.optString("error"), kind);
            }
            // Catches a cancel that lands after the script exited cleanly; a cancel during the run
            // has already failed it above. In both cases the part files stay in place.
            if (abortedIds.contains(videoId)) { // cancelled while downloading — don't commit
                throw new YtdlpException("aborted", FailureKind.EXTRACTION);
            }
            if (listener != null) {
                // Only 90 and 100 are ever reported by this method, and the listener may be null.
                listener.onProgress(90); // fetch done (both streams); commit next
            }

            // Commit what actually landed: remux when the audio pass produced a file,
            // otherwise the video alone, provided it carries its own audio.
            if (!video.isFile() || video.length() == 0) {
                // A missing or zero-byte video part fails the fetch before any audio decision.
                throw new YtdlpException("no video stream", FailureKind.EXTRACTION);
            }
            String audioError = result.optString("audio_error", "");
            // Audio is used only when the audio pass raised nothing and left a non-empty file. A
            // partial file from a failed pass is logged and skipped, and the video alone is
            // committed only if MediaRemuxer finds an audio track in it.
            boolean audioInA = audioError.isEmpty() && audio.isFile() && audio.length() > 0;
            if (!audioInA && audio.isFile() && !audioError.isEmpty()) {
                AppLog.log("Youtube audio fetch failed for " + videoId
                        + ", ignoring the partial file: " + audioError);
            }
            if (!audioInA && !MediaRemuxer.hasAudioTrack(video)) {
                throw new YtdlpException(
                        "no audio: fetch failed and the video carries none",
                        FailureKind.EXTRACTION);
            }
            // Remux writes target from both parts, while renameTo moves the video part onto
            // target. A false from either throws and leaves the parts undeleted.
            boolean committed = audioInA
                    ? MediaRemuxer.remux(video, audio, target)
                    : video.renameTo(target);
            if (!committed) {
                throw new YtdlpException(audioInA ? "remux failed" : "rename failed",
                        FailureKind.EXTRACTION);
            }
            // After a rename the video part is already gone and after a video-only commit the
            // audio part may not exist; deleteQuietly ignores both cases.
            deleteQuietly(video);
            deleteQuietly(audio);
            if (listener != null) {
                listener.onProgress(100);
            }
        } finally {
            // Clearing on success and on every throw keeps a cancel from this run from affecting
            // the next fetch of the same id.
            abortedIds.remove(videoId);
        }
    }

    /** The wheel file to import yt-dlp from when no unpacked install exists. */
    public File fallbackInstallDir() {
        // The wheel file path itself goes on sys.path when no unpacked package is found; Python
        // can import from a zip archive placed on sys.path.
        return YtdlpInstaller.wheelFile(PythonRuntime.getYtDlpDir(appContext));
    }

    // Tee a child's merged stdout+stderr into the player log (prefixed `ytdlp> `).
    private static void logProcessOutput(Process process) {
        // Runs on one daemon thread per child. Reading to EOF drains the merged output so the
        // child does not stall on a full pipe, and readLine returns null once the child's output
        // closes. Lines are decoded with the platform default charset.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                AppLog.log("ytdlp> " + line);
            }
        } catch (Throwable ignored) { // stream closes on process death
        }
    }

    // Single-quote a string for embedding as a Python literal (escape \\ and ').
    private static String pyQuote(String s) {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: a'b\c becomes 'a\'b\\c'.
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /** Write one script to a temp script file, run it in a new Python process,
     *  wait up to <c>timeoutMs</c> (tracked so cancel can kill it), and return true on a clean exit. */
    private boolean runPython(String videoId, String script,
                              long timeoutMs) {
        String zipPath = PythonRuntime.buildPythonPath(appContext);
        // Without a Python path the interpreter cannot be launched, so the run fails before any
        // script is written.
        if (zipPath == null) {
            return false;
        }
        // Named from the run key, e.g. yt-abc123.py for a video or yt-playlist:<id>.py for
        // listFormats; the finally deletes it after every run.
        File scriptFile = new File(appContext.getFilesDir(), "yt-" + videoId + ".py");
        Process proc = null;
        try {
            // Every header contains the exact text URL = '', rewritten here to the quoted watch
            // URL for the key. For listFormats this builds a watch URL from the prefixed key,
            // which its script ignores.
            String withZip = script.replace("URL = ''", "URL = " + pyQuote("https://www.youtube.com/watch?v=" + videoId));
            try (OutputStream os = new FileOutputStream(scriptFile)) {
                os.write(withZip.getBytes(StandardCharsets.UTF_8));
            }
            // Arguments are the interpreter, the path from buildPythonPath, then the script path.
            ProcessBuilder pb = new ProcessBuilder(
                    PythonRuntime.getPythonExecutable(appContext).getAbsolutePath(),
                    zipPath,
                    scriptFile.getAbsolutePath()
            );
            // Merging stderr into stdout lets the single tailer thread drain both streams.
            pb.redirectErrorStream(true);
            // Point the dynamic loader at the native lib dir for the standalone Python.
            pb.environment().put("LD_LIBRARY_PATH", PythonRuntime.getNativeLibDir(appContext).getAbsolutePath());
            // Point OpenSSL at the app's CA bundle, when there is one.
            String caBundle = CaBundle.getCaBundle(appContext);
            if (caBundle != null) {
                pb.environment().put("SSL_CERT_FILE", caBundle);
            }
            proc = pb.start();
            synchronized (runningProcesses) {
                // Registered only after start succeeds; a put under a key already in use replaces
                // the earlier process, so cancel reaches the newest one.
                runningProcesses.put(videoId, proc);
            }
            final Process tailProc = proc;
            Thread tailer = new Thread(() -> logProcessOutput(tailProc), "ytdlp-out");
            tailer.setDaemon(true);
            tailer.start();
            // A bounded wait, e.g. 90000 ms for a probe; on timeout the child is killed and the
            // run fails.
            boolean finished = proc.waitFor(timeoutMs, TimeUnit.MILLISECONDS);
            if (!finished) {
                AppLog.log("ytdlp TIMEOUT after " + timeoutMs + "ms — killing " + videoId);
                proc.destroyForcibly();
                return false;
            }
            int exitCode = proc.exitValue();
            // Only exit code 0 counts as success, and any other code is logged.
            if (exitCode != 0) {
                AppLog.log("ytdlp exit rc=" + exitCode + " for " + videoId);
            }
            return exitCode == 0;
        } catch (InterruptedException e) {
            // Restoring the flag makes the next Thread.sleep in runPythonWithRetries throw at
            // once, so an interrupted caller gets no further attempts.
            Thread.currentThread().interrupt();
            if (proc != null) {
                proc.destroyForcibly();
            }
            return false;
        } catch (Throwable th) {
            // Other failures, such as writing the script or starting the process, are logged and
            // returned as false, never thrown.
            AppLog.log("ytdlp launch failed " + videoId + " " + th);
            if (proc != null) {
                proc.destroyForcibly();
            }
            return false;
        } finally {
            // The key is unregistered and the script deleted on success, timeout, kill or error,
            // so a later cancel for the key finds nothing to kill.
            synchronized (runningProcesses) {
                runningProcesses.remove(videoId);
            }
            scriptFile.delete();
        }
    }

    /** runPython with retry/backoff, used by stream resolve and probe. Returns true as
     *  soon as any attempt succeeds; the backoff grows with each attempt. */
    private boolean runPythonWithRetries(String videoId, String script,
                                         long timeoutMs) {
        // Each attempt reruns the same script from scratch with the full timeout; the result file
        // is not deleted between attempts, and each clean run overwrites it.
        for (int attempt = 1; attempt <= ATTEMPT_COUNT; attempt++) {
            if (runPython(videoId, script, timeoutMs)) {
                return true;
            }
            if (attempt < ATTEMPT_COUNT) {
                try {
                    // Int multiplication gives 5000 ms after attempt 1 and 10000 ms after attempt
                    // 2; no sleep follows the last attempt.
                    Thread.sleep(RETRY_BACKOFF_MS * attempt);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    /** Script tail that dumps the `r` dict to a result file as JSON. */
    private static String dumpResultCode(File out) {
        // Appended after the try/except, so it runs whether or not an error was recorded; it
        // relies on the header's json import, and an exception here exits nonzero.
        return "open(" + pyQuote(out.getAbsolutePath()) + ", 'w').write(json.dumps(r))\n";
    }

    /** Build the per-run prolog: CA bundle, sys.path to the yt-dlp dir, the format
     *  selectors, the shared ydl_opts and the optional extractor args. */
    private String buildScriptHeader(FormatOptions format) {
        // VFMT prefers avc1 video within size limits taken from format. AFMT prefers mp4a audio
        // with at most two channels, then any mp4a, then any audio. Both go into the script as
        // constants.
        int width = format.width;
        int height = format.height;
        String vfmt = String.format(Locale.US,
                "bv*[height<=%d][fps<=%d][vcodec^=avc1]/bv*[height<=%d][vcodec^=avc1]",
                width, height, width);
        String afmt = "ba[acodec^=mp4a][audio_channels<=2]/ba[acodec^=mp4a]/ba";

        // Looked up on every script build, so an unpack happens on the first operation that finds
        // only a wheel.
        File ytDir = resolveInstallDir();
        StringBuilder sb = new StringBuilder();
        sb.append("import sys, json, os\n");
        String caBundle = CaBundle.getCaBundle(appContext);
        if (caBundle != null) {
            // Sets SSL_CERT_FILE inside the script too, besides the environment runPython gives
            // the child.
            sb.append("os.environ['SSL_CERT_FILE'] = ").append(pyQuote(caBundle)).append("\n");
        }
        // Inserting at index 0 puts this yt-dlp copy ahead of any other on the path.
        sb.append("sys.path.insert(0, ")
          .append(pyQuote(ytDir.getAbsolutePath())).append(")\n");
        sb.append("URL = ''\n");
        sb.append("VFMT = ").append(pyQuote(vfmt)).append("\n");
        sb.append("AFMT = ").append(pyQuote(afmt)).append("\n");
        // Shared base options, with noplaylist true for the video operations. Resolve, subtitles,
        // fetch and listFormats copy OPTS with dict() before changing keys, while probe passes
        // OPTS unchanged.
        sb.append("OPTS = {'quiet': True, 'no_warnings': True, 'noplaylist': True,\n");
        sb.append("        'skip_download': True, 'noprogress': True, 'retries': 2,\n");
        sb.append("        'socket_timeout': 30, 'nocheckcertificate': False,\n");
        sb.append("        'format': VFMT}\n");
        // A non-blank label is parsed as an --extractor-args value, together with a fixed watch
        // URL, through yt-dlp's parse_options, and only the resulting extractor_args are copied
        // into OPTS. Any error, such as an unparseable label, is swallowed, and OPTS goes without
        // them.
        if (format.label != null && !format.label.trim().isEmpty()) {
            sb.append("try:\n");
            sb.append("    from yt_dlp import parse_options as _po\n");
            sb.append("    _r = _po(['--extractor-args', ").append(pyQuote(format.label))
              .append(", 'https://www.youtube.com/watch?v=dQw4w9WgXcQ'])\n");
            // Accepts either a tuple result, whose fourth item holds the options, or an object
            // with ydl_opts.
            sb.append("    _yo = _r[3] if isinstance(_r, tuple) else _r.ydl_opts\n");
            sb.append("    _ea = (_yo or {}).get('extractor_args')\n");
            sb.append("    if _ea:\n");
            sb.append("        OPTS['extractor_args'] = _ea\n");
            sb.append("except Exception:\n");
            sb.append("    pass\n");
        }
        return sb.toString();
    }

    /** Where the yt-dlp package lives for the script's sys.path: the unpacked install,
     *  unpacking an already-installed wheel first if needed, else the wheel itself
     *  (slower imports). */
    private File resolveInstallDir() {
        File ytDir = PythonRuntime.getYtDlpDir(appContext);
        File installed = YtdlpInstaller.packageDir(ytDir);
        // A null packageDir means there is no unpacked package. An installed wheel is then
        // unpacked and packageDir is asked again; if that still finds nothing, the wheel file path
        // is used.
        if (installed == null && YtdlpInstaller.hasInstalledWheel(ytDir)) {
            StringBuilder unpackStatus = new StringBuilder();
            boolean unpacked = YtdlpInstaller.unpackWheel(ytDir, unpackStatus);
            if (unpacked) {
                AppLog.log("ytdlp unpacked an already-installed wheel for faster imports");
            } else {
                AppLog.log("ytdlp unpack failed (" + unpackStatus
                        + "); importing the wheel directly (slower)");
            }
            installed = YtdlpInstaller.packageDir(ytDir);
        }
        return installed != null ? installed : fallbackInstallDir();
    }

    private static JsonConfig readResultFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The size comes from file.length cast to int. read may return fewer bytes than asked,
            // so it loops and stops at EOF, building the string only from the bytes actually read.
            int size = (int) file.length();
            byte[] payload = new byte[size];
            int offset = 0;
            while (offset < payload.length) {
                int read = in.read(payload, offset, payload.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new JsonConfig(new String(payload, 0, offset, StandardCharsets.UTF_8));
        } catch (Throwable th) {
            // Any Throwable while reading or parsing becomes null, which callers treat as no
            // output.
            AppLog.log("yt-dlp result unreadable " + th);
            return null;
        }
    }

    private static void deleteQuietly(File file) {
        try {
            // A missing file, the usual case before a run, makes delete return false; the result
            // and any throwable are ignored.
            file.delete();
        } catch (Throwable ignored) {
        }
    }
}
