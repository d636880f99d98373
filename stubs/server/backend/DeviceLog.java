// Stand-in for the device's log store (logd), which logcat reads: what the app writes through android.util.Log (Robolectric's
// ShadowLog) is also appended, in logcat's "threadtime" form with the writer's pid and tid, to the file named by the environment
// variable MELRIZO_DEVICE_LOG (set by pom.xml for tests and the start command). The logcat stand-in (stubs/logcat/logcat) prints it.
// The file starts empty with each JVM (one simulated device).
package backend;

import android.os.Process;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Locale;

import org.robolectric.shadows.ShadowLog;

public final class DeviceLog {
    private static PrintStream file;

    private DeviceLog() {
    }

    /** Sends the app's log to the device log, and still to {@code also} when given. */
    public static synchronized void install(PrintStream also) throws IOException {
        String path = System.getenv("MELRIZO_DEVICE_LOG");
        if (path == null) {
            return;
        }
        if (file == null) {
            file = new PrintStream(new FileOutputStream(path, false), true, "UTF-8");
        }
        PrintStream device = file;
        ShadowLog.stream = new PrintStream(also != null ? also : OutputStream.nullOutputStream(), true, "UTF-8") {
            @Override
            public void println(String line) {   // ShadowLog's "<time> I/tag: message"
                super.println(line);
                device.println(line.replaceFirst(" ([VDIWEFA])/", " $1 "));
            }
        };
        ShadowLog.setTimeSupplier(() -> String.format(Locale.ROOT, "%1$tm-%1$td %1$tH:%1$tM:%1$tS.%1$tL %2$5d %3$5d",
                new Date(), Process.myPid(), Process.myTid()));
    }
}
