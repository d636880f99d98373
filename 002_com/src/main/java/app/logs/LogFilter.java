package app.logs;

import android.os.Process;

/** Keeps the entries of this app's own process. */
public class LogFilter {
    private final String pid = String.valueOf(Process.myPid());

    public boolean accept(LogEntry entry) {
        return pid.equals(entry.getPid());
    }
}
