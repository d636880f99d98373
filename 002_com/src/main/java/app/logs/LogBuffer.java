package app.logs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** The newest log entries, at most maxSize of them and at most maxChars characters of tag + message. */
public final class LogBuffer {
    private final int maxChars;
    private final int maxSize;
    private final ArrayDeque<LogEntry> entries = new ArrayDeque<>();
    private List<LogEntry> snapshot;
    private int chars;

    public LogBuffer(int maxChars, int maxSize) {
        this.maxChars = maxChars;
        this.maxSize = maxSize;
    }

    public void addAll(List<LogEntry> items) {
        for (LogEntry e : items) {
            entries.addLast(e);
            chars += e.length();
        }
        while (entries.size() > maxSize || (chars > maxChars && entries.size() > 1)) {
            chars -= entries.removeFirst().length();
        }
        snapshot = null;
    }

    public int size() {
        return entries.size();
    }

    public int maxSize() {
        return maxSize;
    }

    public Object get(int position) {
        if (snapshot == null) {
            snapshot = new ArrayList<>(entries);
        }
        return snapshot.get(position);
    }
}
