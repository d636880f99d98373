/*
 * Locates a Python interpreter and library bundle shipped as .so files in the app's native library
 * directory, and builds the module search path that adds the ytdlp folder under the app files
 * directory.
 */
package app.media;

import android.content.Context;

import java.io.File;

public abstract class PythonRuntime {
    public static boolean isAvailable(Context context) {
        // Available only when both packaged files exist and the executable can actually be run.
        return buildPythonPath(context) != null && getPythonExecutable(context).canExecute();
    }

    public static File getPythonExecutable(Context context) {
        return new File(getNativeLibDir(context), "libpythonexec.so");
    }

    public static File getNativeLibDir(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    public static String buildPythonPath(Context context) {
        File nativeLibDir = getNativeLibDir(context);
        File extensions = new File(nativeLibDir, "libpythonbundle.so");
        if (!extensions.isFile() || !getPythonExecutable(context).isFile()) return null;
        // Returns a colon-separated list: the bundle path with "/stdlib" appended, the native
        // library directory, then the ytdlp directory. It returns null when either packaged file
        // is missing.
        return extensions.getAbsolutePath() + "/stdlib:" + nativeLibDir.getAbsolutePath() + ":" + getYtDlpDir(context).getAbsolutePath();
    }

    public static File getYtDlpDir(Context context) {
        return new File(context.getFilesDir(), "ytdlp");
    }
}
