// Stand-in installer for yt-dlp in its embedded Python (host program, not served here): lays out what app.media.PythonRuntime and
// YtdlpInstaller look for — libpythonexec.so (stubs/ytdlp: runs the host's python3) and libpythonbundle.so in the native library dir,
// the installed wheel and the unpacked package (stubs/ytdlp/yt_dlp: answers with stream URLs on the backend stand-in).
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
        File stubs = new File("stubs/ytdlp");
        File lib = Files.createTempDirectory("nativelib").toFile();
        context.getApplicationInfo().nativeLibraryDir = lib.getAbsolutePath();
        File exe = new File(lib, "libpythonexec.so");
        Files.copy(new File(stubs, "libpythonexec.so").toPath(), exe.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exe.setExecutable(true);
        Files.write(new File(lib, "libpythonbundle.so").toPath(), new byte[0]);
        File ytdlp = new File(context.getFilesDir(), "ytdlp");
        File pkg = new File(ytdlp, "pkg/yt_dlp");
        Files.createDirectories(pkg.toPath());
        Files.write(new File(ytdlp, "yt-dlp.whl").toPath(), "stand-in".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(stubs, "yt_dlp/__init__.py").toPath(), new File(pkg, "__init__.py").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(pkg, "host").toPath(), backendUrl.getBytes(StandardCharsets.UTF_8));
    }

    /** The members yt-dlp lists for a playlist. */
    public static void playlist(Context context, String listId, List<String> videoIds) throws IOException {
        File pkg = new File(context.getFilesDir(), "ytdlp/pkg/yt_dlp");
        Files.write(new File(pkg, "playlist-" + listId).toPath(), String.join("\n", videoIds).getBytes(StandardCharsets.UTF_8));
    }
}
