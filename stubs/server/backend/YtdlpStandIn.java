// Stand-in installer for yt-dlp in its embedded Python (host program, not served here): lays out what app.media.PythonRuntime and
// YtdlpInstaller look for — libpythonexec.so (stubs/ytdlp: runs the host's python3) and libpythonbundle.so in the native library dir,
// the installed wheel and the unpacked package (stubs/ytdlp/yt_dlp: answers with stream URLs on the backend stand-in); or, as the
// vendor's update host does, the wheel of that package on the backend stand-in, named with its SHA-256 in the YouTube update manifest.
package backend;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public final class YtdlpStandIn {
    private YtdlpStandIn() { }

    /** Installs the stand-in for the app; its stream URLs point at backendUrl. */
    public static void install(Context context, String backendUrl) throws IOException {
        File stubs = interpreter(context);
        File ytdlp = new File(context.getFilesDir(), "ytdlp");
        File pkg = new File(ytdlp, "pkg/yt_dlp");
        Files.createDirectories(pkg.toPath());
        Files.write(new File(ytdlp, "yt-dlp.whl").toPath(), "stand-in".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(stubs, "yt_dlp/__init__.py").toPath(), new File(pkg, "__init__.py").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(pkg, "host").toPath(), backendUrl.getBytes(StandardCharsets.UTF_8));
    }

    /** Lays out the embedded Python (libpythonexec.so, libpythonbundle.so) in the app's native library dir; returns stubs/ytdlp. */
    public static File interpreter(Context context) throws IOException {
        File stubs = new File("stubs/ytdlp");
        File lib = Files.createTempDirectory("nativelib").toFile();
        context.getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        File exe = new File(lib, "libpythonexec.so");
        Files.copy(new File(stubs, "libpythonexec.so").toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exe.setExecutable(true);
        Files.write(new File(lib, "libpythonbundle.so").toPath(), new byte[0]);
        return stubs;
    }

    /** Puts the yt-dlp wheel (the package, its stream URLs on this backend) in the backend's files and names it, with its SHA-256,
     *  as version `version` in the update manifest the backend serves. */
    public static void serve(Backend backend, String version) throws IOException, java.security.NoSuchAlgorithmException {
        java.io.ByteArrayOutputStream wheel = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(wheel)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("yt_dlp/__init__.py"));
            zip.write(Files.readAllBytes(new File("stubs/ytdlp/yt_dlp/__init__.py").toPath()));
            zip.putNextEntry(new java.util.zip.ZipEntry("yt_dlp/host"));
            zip.write(backend.url().getBytes(StandardCharsets.UTF_8));
        }
        String key = "yt1/yt_dlp-" + version + "-py3-none-any.whl";
        backend.files.put(key, wheel.toByteArray());
        StringBuilder sha = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(wheel.toByteArray())) sha.append(String.format("%02x", b));
        backend.ytManifest = com.google.gson.JsonParser.parseString("{\"kill_switch\":false,\"max_height\":720,\"ytdlp\":{\"version\":\"" + version
                + "\",\"wheel\":{\"url\":\"" + backend.url() + "/" + key + "?X-Amz-Signature=standin\",\"sha256\":\"" + sha
                + "\",\"size\":" + wheel.size() + "}}}").getAsJsonObject();
    }

    /** The members yt-dlp lists for a playlist. */
    public static void playlist(Context context, String listId, List<String> videoIds) throws IOException {
        File pkg = new File(context.getFilesDir(), "ytdlp/pkg/yt_dlp");
        Files.write(new File(pkg, "playlist-" + listId).toPath(), String.join("\n", videoIds).getBytes(StandardCharsets.UTF_8));
    }
}
